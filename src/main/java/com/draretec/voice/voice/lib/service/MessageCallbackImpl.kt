package com.draretec.voice.voice.lib.service

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.utils.MessageHelper

/**
 * 房间消息：存入频道消息缓存；与自己有关的麦位消息（被抱上麦、下麦、上导播等）换取新 token
 */
class MessageCallbackImpl(private val service: ChatRoomService) : MessageCenter.MessageCallback {

    override fun onMessage(message: MessageBean) {
        val channel = message.channel ?: MessageCenter.getCurrentRoomId()
        if (channel.isNotEmpty()) {
            MessageHelper.saveMessage(channel, message)
        }
        val target = message.receiver ?: message.user
        if (target != null && target.userid == MessageCenter.currentUser().userid) {
            service.getRoomToken(message.action, message.status, message.position)
        }
    }
}
