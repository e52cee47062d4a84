/*
 * Shared error callback that passes each throwable unchanged to LogUtils.log and then lets the
 * error end there.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object LogErrorFourConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {
        LogUtils.log(e)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
