/*
 * Plain stateless RxJava error Consumer: accept forwards the Throwable to handleError, which only
 * passes it to LogUtils.log.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogSimpleConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        LogUtils.log(e)
    }
}
