package com.draretec.voice.baselib.bean

/**
 * 敏感词检查：pass 为 1 时可发送，content 为过滤后的文字
 */
class WordFilterBean(val pass: Int = 1, val content: String? = null) {
    /** 可发送的文字；含敏感词（pass 不为 1）时为 null */
    val text: String? get() = if (pass == 1) content else null
}
