/*
 * Shows the error from a failed RxJava stream as a short toast. The text comes from
 * ApiErrorMapper.toMessage for an ApiException, and from the Throwable's own message otherwise.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.utils.ErrorMessageUtils
import io.reactivex.functions.Consumer

object ApiErrorToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showError(t)
    }

    private fun showError(e: Throwable) {
        if (e is ApiException) {
            ToastUtils.showShort(ErrorMessageUtils.ApiErrorMapper.toMessage(e))
        } else {
            ToastUtils.showShort(e.message)
        }
    }
}
