/*
 * Logs errors from an upgrade check at error level, prefixing the text with the literal
 * "checkUserUpgrade".
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object UpgradeCheckErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        // The string template calls Throwable.toString, so the log shows the class name and
        // message but no stack trace.
        LogUtils.e("checkUserUpgrade $e")
    }
}
