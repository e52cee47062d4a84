/*
 * Logs each Throwable this RxJava Consumer receives through LogUtils.log; the object holds no
 * state, so subscriptions can share it.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        LogUtils.log(e)
    }
}
