package com.draretec.voice.baselib.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * Header rows carry only a title string; data rows wrap one SyUserBean in t.
 */
class IMSection : SectionEntity<SyUserBean> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(syUser : SyUserBean): super(syUser)


    /**
     * Header rows hash by their title; data rows, whose header is null, fall back to the inherited
     * hash.
     */
    override fun hashCode(): Int {

        if (header != null) return header.hashCode()*17
        return super.hashCode()

    }

    override fun equals(other: Any?): Boolean {

        // Any SectionEntity matches on header text and isHeader alone; the wrapped user t is never
        // compared.
        if (other != null && other is SectionEntity<*>){
            return header == other.header  && isHeader == other.isHeader
        }

        return false

    }

    override fun toString(): String {

        return "IMSection{ isHeader="+isHeader+" ," +
                "header="+header+","+"data=${t}  " +
                "}"

    }
}
