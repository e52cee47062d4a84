/*
 * Reports a failed request by printing the stack trace and then showing a fixed short toast from
 * string resources.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.voice.lib.R
import io.reactivex.functions.Consumer

object FollowFailedConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        e.printStackTrace()
        // The toast text comes from a fixed resource, so the throwable's own message never reaches
        // the user.
        ToastUtils.showShort(R.string.chatroom_follow_failed)
    }
}
