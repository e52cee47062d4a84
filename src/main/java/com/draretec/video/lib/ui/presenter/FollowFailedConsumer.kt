package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.voice.lib.R
import io.reactivex.functions.Consumer

/**
 * Shared stateless handler for failed follow requests. The stack trace is printed before
 * ToastUtils.showShort receives the resource id.
 */
object FollowFailedConsumer : Consumer<Throwable> {

    private val ERROR_MESSAGE_RESOURCE = R.string.chatroom_follow_failed

    fun handleError(e: Throwable) {
        e.printStackTrace()
        ToastUtils.showShort(ERROR_MESSAGE_RESOURCE)
    }

    override fun accept(t: Throwable) {
        handleError(t)
    }
}
