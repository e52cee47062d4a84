/*
 * Shared error callback that logs each throwable through LogUtils.e, prefixed with the fixed tag,
 * and does not rethrow it.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object CheckUpgradeErrorConsumer : Consumer<Throwable> {

    private const val TAG = "checkUserUpgrade"

    fun handleError(e: Throwable) {
        LogUtils.e("$TAG $e")
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
