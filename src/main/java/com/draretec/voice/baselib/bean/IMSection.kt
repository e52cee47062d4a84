package com.draretec.voice.baselib.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * Header rows carry only a title string; data rows wrap one SyUserBean in t.
 */
class IMSection : SectionEntity<SyUserBean> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(syUser : SyUserBean): super(syUser)


    /**
     * Header rows hash by their title; data rows, whose header is null, hash by the wrapped user t.
     */
    override fun hashCode(): Int {

        if (header != null) return header.hashCode()*17
        return t?.hashCode() ?: 0

    }

    override fun equals(other: Any?): Boolean {

        // Any SectionEntity matches on header text, isHeader and the wrapped user t.
        if (other != null && other is SectionEntity<*>){
            return header == other.header  && isHeader == other.isHeader && t == other.t
        }

        return false

    }

    override fun toString(): String {

        return "IMSection{ isHeader="+isHeader+" ," +
                "header="+header+","+"data=${t}  " +
                "}"

    }
}
