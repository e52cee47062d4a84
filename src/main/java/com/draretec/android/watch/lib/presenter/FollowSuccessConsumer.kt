/*
 * Handles a successful HttpResponse of any payload type by showing a short toast and broadcasting
 * an event on the default EventBus.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

object FollowSuccessConsumer : Consumer<HttpResponse<*>> {
    override fun accept(t: HttpResponse<*>) {
        handleResponse(t)
    }

    /**
     * The response is never read, so any delivered item, whatever its body or status fields,
     * causes the same toast and event.
     */
    private fun handleResponse(resp: HttpResponse<*>) {
        ToastUtils.showShort(R.string.chatroom_follow_cancel_success)
        // Subscribers of the default EventBus get an EventMessage carrying
        // EventCodes.cancelFollowCode(); the post happens after the toast is queued.
        EventBus.getDefault().post(EventMessage(EventCodes.cancelFollowCode()))
    }
}
