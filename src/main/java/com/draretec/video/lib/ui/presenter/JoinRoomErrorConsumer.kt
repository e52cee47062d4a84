/*
 * Logs a failed room join as an RxJava error handler; logError is public and can also be called
 * directly, and the user sees nothing.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object JoinRoomErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logError(it)
    }

    fun logError(throwable: Throwable) {
        LogUtils.e("error $throwable " as Any)
    }
}
