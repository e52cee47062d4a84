/*
 * Error Consumer that swallows each Throwable: accept calls an empty handleError, so nothing is
 * logged or shown.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
    }
}
