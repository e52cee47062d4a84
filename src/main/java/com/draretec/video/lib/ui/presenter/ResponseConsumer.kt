/*
 * Serves as an RxJava success consumer. Whatever HttpResponse arrives, its content is ignored, and
 * the message center joins the channel id fixed when this consumer was built.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse

import io.reactivex.functions.Consumer

class ResponseConsumer(private val channelId: String) : Consumer<HttpResponse<ActionResult>> {

    override fun accept(response: HttpResponse<ActionResult>) {
        MessageCenter.joinChannel(channelId)
    }
}
