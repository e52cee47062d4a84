/*
 * Shared error callback that hands each throwable as it is to LogUtils.log, without rethrowing it.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object LogErrorOneConsumer : Consumer<Throwable> {

    fun handleError(e: Throwable) {
        LogUtils.log(e)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
