/*
 * Singleton RxJava Consumer that records each Throwable it gets with LogUtils.log; it never
 * retries, rethrows or changes the stream.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogRetryConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        LogUtils.log(e)
    }
}
