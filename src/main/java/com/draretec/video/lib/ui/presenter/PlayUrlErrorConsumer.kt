/*
 * Logs the message of a failed play-URL request as an RxJava error handler; the message may be
 * null, which the cast to Any? allows.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object PlayUrlErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logError(it)
    }

    fun logError(throwable: Throwable) {
        LogUtils.e(throwable.message as Any?)
    }
}
