/*
 * Sends chat messages through the Hyphenate EMClient and is registered with ARouter as an
 * IMSendMessageServcie. Each public method builds a text message addressed to the given Hyphenate
 * user name. The order, film and music variants also add a JSON payload under their own attribute
 * key. Every path then calls dispatchMessage, which attaches the current user's profile JSON and a
 * logging callback before sending, so each message carries sender info. Send results are only
 * logged.
 */
package com.draretec.voice.im.utils

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.bean.IMFilmBean
import com.draretec.voice.im.bean.IMOrderBean

@Route(path = "/im/SendMessageStatic")
class IMSendMessageStatic :IMSendMessageServcie {
    private var mContext: Context? = null
    override fun init(context: Context?) {
        mContext = context
    }

    override fun sendMessage(message: String, syEmUserName: String) {
        Log.e("IMSendMessageStatic","sendMessage----"+message+"----"+syEmUserName)
        var message = EMMessage.createTxtSendMessage(message, syEmUserName)
        dispatchMessage(message)
    }


    override fun sendOrderMessage(syEmUserName: String, orderId:String, state: Int, avatar: String, username: String, unitprice: String, dealprice: String) {
        // The fixed body is what a client without custom rendering shows, while the order details
        // travel only in the EXTRA_SY_ORDER attribute.
        val message = EMMessage.createTxtSendMessage("收到新的陪玩订单", syEmUserName)

        val attrObj = IMOrderBean(orderId,state,avatar, username, unitprice, dealprice)

        message.setAttribute(IMConstant.EXTRA_SY_ORDER, GsonUtils.bean2Json(attrObj))

        dispatchMessage(message)
    }

    override fun sendFilmMessage( syEmUserName: String, filmName: String, filmPic: String, roomID: String) {

        val message = EMMessage.createTxtSendMessage("收到新的观影邀请", syEmUserName)

        val attrObj = IMFilmBean(filmPic, filmName, roomID)

        message.setAttribute(IMConstant.EXTRA_SY_FILM, GsonUtils.bean2Json(attrObj))

        dispatchMessage(message)
    }

    /**
     * This is built the same way as sendFilmMessage with the same IMFilmBean, so only the body
     * text and the EXTRA_SY_MUSIC key tell the receiver it is a music invite.
     */
    override fun sendMusicMessage( syEmUserName: String, filmName: String, filmPic: String, roomID: String) {

        val message = EMMessage.createTxtSendMessage("收到新的音乐邀请", syEmUserName)

        val attrObj = IMFilmBean(filmPic, filmName,roomID)

        message.setAttribute(IMConstant.EXTRA_SY_MUSIC, GsonUtils.bean2Json(attrObj))

        dispatchMessage(message)
    }

    private fun dispatchMessage(message: EMMessage) {
        message.setAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, GsonUtils.bean2Json(SPManager.getCurrentUserInfo()))
        // The callback is attached before sending, and the outcome of the send is reported later
        // through it rather than returned to the caller.
        message.setMessageStatusCallback(SendMessageCallback())
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    class SendMessageCallback : EMCallBack{
        override fun onSuccess() {
            LogUtils.e("IMSendMessageStatic", "onSuccess")
        }

        override fun onProgress(progress: Int, status: String?) {
            LogUtils.e("onProgress $progress $status")
        }

        /**
         * Failures are only logged with their code, and nothing retries or informs the caller.
         */
        override fun onError(code: Int, error: String?) {
            LogUtils.error("onError $code $error")
        }

    }
}
