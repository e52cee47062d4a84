/*
 * Calls MessageCenter.UserCenter.sendUser with the key and SyUserBean held by this instance once
 * for each HttpResponse<ActionResult> it receives.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class UserSendConsumer(
        private val key: String,
        private val user: SyUserBean
) : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>?) {
        handleResponse(t)
    }

    /**
     * The response is ignored; even a null item still sends the stored user under the stored key.
     */
    private fun handleResponse(resp: HttpResponse<ActionResult>?) {
        MessageCenter.UserCenter.sendUser(key, user)
    }
}
