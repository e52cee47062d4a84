package com.draretec.video.lib.ui.presenter

import io.reactivex.functions.Consumer

object PrintStackTraceConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {
        // Output goes to standard error only, not through LogUtils.
        e.printStackTrace()
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
