/*
 * Shared error callback that logs only the throwable's message through LogUtils.e, so the stack
 * trace is not logged.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object LogMessageErrorConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {
        LogUtils.e(e.message)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
