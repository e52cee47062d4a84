/*
 * A single shared RxJava error consumer that takes any Throwable and discards it.
 */
package com.draretec.video.lib.ui.presenter

import io.reactivex.functions.Consumer

object EmptyThrowableConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        //Ignore the error
    }
}
