/*
 * Success callback that sends a cancel message through MessageCenter.UserCenter for the user id
 * fixed at construction.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class CancelMessageConsumer(private val userId: String) : Consumer<HttpResponse<ActionResult>> {

    /**
     * The response is unused, so every emitted response sends a message for that same user id.
     */
    fun handleResponse(response: HttpResponse<ActionResult>) {
        MessageCenter.UserCenter.sendCancelMessage(userId)
    }

    override fun accept(t: HttpResponse<ActionResult>) {
        handleResponse(t)
    }

}
