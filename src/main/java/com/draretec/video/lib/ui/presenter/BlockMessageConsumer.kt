/*
 * Success callback for an RxJava subscription: whenever a response arrives, it passes the user id
 * and user bean fixed at construction to MessageCenter.UserCenter.sendBlockMessage.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class BlockMessageConsumer(private val userId: String,
                           private val user: SyUserBean) : Consumer<HttpResponse<ActionResult>> {

    /**
     * The response is never read, so a block message is sent for every emitted response.
     */
    fun handleResponse(response: HttpResponse<ActionResult>) {
        MessageCenter.UserCenter.sendBlockMessage(userId, user)
    }
    override fun accept(t: HttpResponse<ActionResult>) {
        handleResponse(t)
    }

}
