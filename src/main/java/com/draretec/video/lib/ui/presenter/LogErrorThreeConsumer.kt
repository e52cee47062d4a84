/*
 * Shared error callback that forwards each throwable to LogUtils.log and swallows it rather than
 * rethrowing it.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object LogErrorThreeConsumer : Consumer<Throwable> {
    fun handleError(e: Throwable) {
        LogUtils.log(e)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
