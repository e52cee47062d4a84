/*
 * Shared error callback that prints each throwable's stack trace and then shows a short toast with
 * the cancel-follow failure string resource.
 */
package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.voice.lib.R
import io.reactivex.functions.Consumer

object CancelFollowFailedConsumer : Consumer<Throwable> {

    private val ERROR_MESSAGE_RESOURCE = R.string.chatroom_follow_cancel_failed

    fun handleError(e: Throwable) {
        e.printStackTrace()
        ToastUtils.showShort(ERROR_MESSAGE_RESOURCE)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
