package com.draretec.voice.voice.lib.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.draretec.voice.baselib.bean.SyUserBean

class IMSection : SectionEntity<SyUserBean> {
    constructor(syUser: SyUserBean) : super(syUser)

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    override fun hashCode(): Int {
        // Headers hash by their text, matching equals; rows without a header hash by their
        // wrapped data.
        return if (header != null) {
            header.hashCode() * 17
        } else {
            t?.hashCode() ?: 0
        }
    }

    override fun equals(o: Any?): Boolean {
        // Any SectionEntity can be equal to this one, not only IMSection.
        return if (o != null && o is SectionEntity<*>) {
            // The wrapped data t is compared as well.
            header == o.header && isHeader == o.isHeader && t == o.t
        } else false
    }

    override fun toString(): String {
        return "IMSection{ isHeader=" + isHeader +
                " ,header=" + header +
                ",data=" + t +
                "  }"
    }
}
