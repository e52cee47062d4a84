package com.draretec.voice.baselib.handler

/**
 * 列表页：是否已在顶部、回到顶部；shouldInterceptBack 为 true 时返回键先交给本页
 */
interface IScrollToTopHandler {

    fun isAlreadyTop(): Boolean

    fun scrollToTop()

    fun shouldInterceptBack(): Boolean = false
}
