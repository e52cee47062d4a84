/*
 * Shared error callback that logs each throwable through LogUtils.log and does not pass the error
 * any further.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object LogErrorTwoConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {
        LogUtils.log(e)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
