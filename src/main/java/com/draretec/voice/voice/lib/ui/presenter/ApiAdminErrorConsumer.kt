/*
 * Logs the error from a failed RxJava stream. An ApiException is logged as the text from
 * ErrorMessageUtils.ApiErrorMapper.toMessage, and any other Throwable is logged as its own
 * message, which may be null.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.utils.ErrorMessageUtils
import io.reactivex.functions.Consumer

object ApiAdminErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        if (e is ApiException) {
            LogUtils.e(ErrorMessageUtils.ApiErrorMapper.toMessage(e))
        } else {
            LogUtils.e(e.message)
        }
    }
}
