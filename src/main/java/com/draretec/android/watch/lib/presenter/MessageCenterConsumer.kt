/*
 * Sends a fixed key to MessageCenter.UserCenter whenever an HttpResponse<ActionResult> arrives;
 * the key is set once per instance at construction.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class MessageCenterConsumer(private val key: String) : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>?) {
        handleResponse(t)
    }

    /**
     * The response, null or not, is never inspected, so every delivered item calls sendMessage
     * with the same stored key.
     */
    private fun handleResponse(resp: HttpResponse<ActionResult>?) {
        MessageCenter.UserCenter.sendMessage(key)
    }
}
