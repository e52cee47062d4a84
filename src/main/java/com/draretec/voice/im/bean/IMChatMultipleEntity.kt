package com.draretec.voice.im.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draretec.voice.im.utils.IMConstant
import com.hyphenate.chat.EMMessage

/**
 * 聊天列表的一行：一条消息，按方向、消息类型与自定义属性（订单、观影、音乐、红包、关注）定行类型
 */
class IMChatMultipleEntity(val message: EMMessage) : MultiItemEntity {

    override fun getItemType(): Int {
        val send = message.direct() == EMMessage.Direct.SEND
        return when (message.type) {
            EMMessage.Type.TXT -> when {
                has(IMConstant.EXTRA_SY_ORDER) -> if (send) IMConstant.MESSAGE_TYPE_SEND_ORDER else IMConstant.MESSAGE_TYPE_RECV_ORDER
                has(IMConstant.EXTRA_SY_FILM) -> if (send) IMConstant.MESSAGE_TYPE_SEND_FILM else IMConstant.MESSAGE_TYPE_RECV_FILM
                has(IMConstant.EXTRA_SY_MUSIC) -> if (send) IMConstant.MESSAGE_TYPE_SEND_MUSIC else IMConstant.MESSAGE_TYPE_RECV_MUSIC
                has(IMConstant.EXTRA_SY_RED_Packet) -> if (send) IMConstant.MESSAGE_TYPE_SEND_RED_PACKET else IMConstant.MESSAGE_TYPE_RECV_RED_PACKET
                has(IMConstant.EXTRA_SY_CONCERN) -> if (send) IMConstant.MESSAGE_TYPE_SEND_CONCERN else IMConstant.MESSAGE_TYPE_RECV_CONCERN
                else -> if (send) IMConstant.MESSAGE_TYPE_SEND_TXT else IMConstant.MESSAGE_TYPE_RECV_TXT
            }
            EMMessage.Type.VOICE -> if (send) IMConstant.MESSAGE_TYPE_SEND_VOICE else IMConstant.MESSAGE_TYPE_RECV_VOICE
            EMMessage.Type.IMAGE -> if (send) IMConstant.MESSAGE_TYPE_SEND_IMAGE else IMConstant.MESSAGE_TYPE_RECV_IMAGE
            else -> IMConstant.MESSAGE_TYPE_ERROR
        }
    }

    private fun has(key: String) = message.getStringAttribute(key, "").isNotEmpty()
}
