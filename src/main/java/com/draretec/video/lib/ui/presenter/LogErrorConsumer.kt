/*
 * A single shared RxJava error consumer that writes each Throwable it gets to the debug log
 * through LogUtils.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils

import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.d(error)
    }
}
