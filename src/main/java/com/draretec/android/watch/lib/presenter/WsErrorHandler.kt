/*
 * The error consumer for the message stream: it prints the stack trace and subscribes WsCallback's
 * handlers to its subject again.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

class WsErrorHandler(
    private val callback: WsCallback
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        e.printStackTrace()
        callback.subscribeMessage()
    }
}
