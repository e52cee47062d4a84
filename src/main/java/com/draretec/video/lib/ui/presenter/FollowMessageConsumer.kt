/*
 * Success callback for a follow request: it hands the user id and user bean fixed at construction
 * to MessageCenter.UserCenter.sendUser.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class FollowMessageConsumer(private val userId: String,
                            private val user: SyUserBean) : Consumer<HttpResponse<ActionResult>> {
    /**
     * The response content is not checked, so any emitted response triggers the send.
     */
    fun handleResponse(response: HttpResponse<ActionResult>) {
        MessageCenter.UserCenter.sendUser(userId, user)
    }

    override fun accept(t: HttpResponse<ActionResult>) {
        handleResponse(t)
    }
}
