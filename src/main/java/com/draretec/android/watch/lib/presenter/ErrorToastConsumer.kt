/*
 * Turns each Throwable from an RxJava stream into a short toast that shows its message; nothing is
 * logged.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        // Throwable.message is nullable, so a throwable built without a message reaches ToastUtils
        // as null.
        ToastUtils.showShort(e.message)
    }
}
