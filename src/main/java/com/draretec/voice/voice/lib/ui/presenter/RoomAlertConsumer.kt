/*
 * Saves the room alert content in SPManager only when the response, its data and non-empty content
 * are all present; otherwise the stored value stays unchanged.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import io.reactivex.functions.Consumer

object RoomAlertConsumer : Consumer<HttpResponse<RoomAlertResult>> {
    override fun accept(response: HttpResponse<RoomAlertResult>?) {
        val time = response?.data
        if (time != null && time.content.length > 0) {
            SPManager.setRoomAlert(time.content)
        }
    }
}
