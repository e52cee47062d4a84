package com.draretec.voice.baselib.bean

/**
 * 文字审核结果：pass 为 1 时通过
 */
class FilterValidateBean(val pass: Int = 1) {
    /** 通过审核 */
    val validate: Boolean get() = pass == 1
}
