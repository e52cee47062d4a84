/*
 * Does the same as IgnoreThrowableConsumer: each throwable it receives is silently dropped.
 */
package com.draretec.video.lib.ui.presenter

import io.reactivex.functions.Consumer

object IgnoreThrowableSecondConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {}

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
