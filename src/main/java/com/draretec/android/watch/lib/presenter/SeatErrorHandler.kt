/*
 * An RxJava error consumer that prints the throwable's stack trace and then calls resubscribe on
 * the MessageObserver it was built with.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

/**
 * 异常处理器：打印异常后重新订阅
 */
class SeatErrorHandler(
    private val observer: MessageObserver
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        e.printStackTrace()
        observer.resubscribe()
    }
}
