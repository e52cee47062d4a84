/*
 * A single shared RxJava error consumer that drops every Throwable, returning Unit without logging
 * it.
 */
package com.draretec.video.lib.ui.presenter

import io.reactivex.functions.Consumer

object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = Unit
}
