package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 发送 IM 消息（/im/SendMessageStatic）：文字、陪玩订单、观影与音乐邀请
 */
interface IMSendMessageServcie : IProvider {

    fun sendMessage(message: String, syEmUserName: String)

    fun sendOrderMessage(syEmUserName: String, orderId: String, state: Int, avatar: String, username: String, unitprice: String, dealprice: String)

    fun sendFilmMessage(syEmUserName: String, filmName: String, filmPic: String, roomID: String)

    fun sendMusicMessage(syEmUserName: String, filmName: String, filmPic: String, roomID: String)
}
