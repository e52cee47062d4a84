/*
 * An RxJava error consumer that prints the stack trace and then calls retrySeats on its
 * MessageObserver instead of resubscribing.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

/**
 * 异常重试处理器：打印异常后重试
 */
class SeatRetryHandler(
    private val observer: MessageObserver
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        e.printStackTrace()
        observer.retrySeats()
    }
}
