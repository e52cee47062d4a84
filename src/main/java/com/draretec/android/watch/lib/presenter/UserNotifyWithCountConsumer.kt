/*
 * Like a plain user notification but also passes a fixed count: each HttpResponse<ActionResult>
 * calls notifyUserWithCount with the key, user and count given at construction.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class UserNotifyWithCountConsumer(
        private val key: String,
        private val user: SyUserBean,
        private val count: Int
) : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>?) {
        handleResponse(t)
    }

    /**
     * Count, user and key never change after construction, so repeated emissions send identical
     * notifications; the response itself is ignored.
     */
    private fun handleResponse(resp: HttpResponse<ActionResult>?) {
        MessageCenter.UserCenter.notifyUserWithCount(key, user, count)
    }
}
