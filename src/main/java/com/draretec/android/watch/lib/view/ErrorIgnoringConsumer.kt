/*
 * RxJava error callback that discards every Throwable it receives.
 */
package com.draretec.android.watch.lib.view

import io.reactivex.functions.Consumer

internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) { /** Ignore */ }
}
