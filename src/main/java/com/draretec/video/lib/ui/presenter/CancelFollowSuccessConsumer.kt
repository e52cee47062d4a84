/*
 * Shared success callback for cancelling a follow: it ignores the response content, shows a short
 * success toast, then posts an event on the default EventBus.
 */
package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

object CancelFollowSuccessConsumer : Consumer<HttpResponse<Any>> {

    fun handleResponse(response: HttpResponse<Any>) {
        ToastUtils.showShort(R.string.chatroom_follow_cancel_success)
        // Subscribers on the default bus receive an EventMessage carrying the cancel-follow event
        // code, after the toast has been shown.
        EventBus.getDefault().post(EventMessage(EventCodes.cancelFollowCode()))
    }
    override fun accept(t: HttpResponse<Any>) {
        handleResponse(t)
    }
}
