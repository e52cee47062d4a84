/*
 * Shared error callback that drops every throwable, neither logging nor rethrowing it.
 */
package com.draretec.video.lib.ui.presenter

import io.reactivex.functions.Consumer

object IgnoreThrowableConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {}

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
