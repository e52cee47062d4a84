/*
 * On each HttpResponse<RoomBean> it notifies MessageCenter.UserCenter that the room for the stored
 * key was joined, then runs the caller's onSuccess callback.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class RoomJoinConsumer(
        private val key: String,
        private val onSuccess: () -> Unit
) : Consumer<HttpResponse<RoomBean>> {
    override fun accept(t: HttpResponse<RoomBean>?) {
        handleResponse(t)
    }

    /**
     * The RoomBean payload is ignored; only the constructor key reaches notifyRoomJoined.
     */
    private fun handleResponse(resp: HttpResponse<RoomBean>?) {
        MessageCenter.UserCenter.notifyRoomJoined(key)
        // Runs after the notification, so onSuccess sees the join already reported to UserCenter.
        onSuccess.invoke()
    }
}
