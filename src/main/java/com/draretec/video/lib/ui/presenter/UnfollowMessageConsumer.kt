/*
 * Success callback for an unfollow request: it passes the user id and user bean fixed at
 * construction to MessageCenter.UserCenter.sendUnfollowMessage.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class UnfollowMessageConsumer(private val userId: String,
                              private val user: SyUserBean) : Consumer<HttpResponse<ActionResult>> {

    /**
     * The response content is not inspected, so an unfollow message is sent for every emitted
     * response.
     */
    fun handleResponse(response: HttpResponse<ActionResult>) {
        MessageCenter.UserCenter.sendUnfollowMessage(userId, user)
    }

    override fun accept(t: HttpResponse<ActionResult>) {
        handleResponse(t)
    }
}
