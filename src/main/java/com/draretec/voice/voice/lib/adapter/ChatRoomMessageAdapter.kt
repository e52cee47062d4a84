package com.draretec.voice.voice.lib.adapter

import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R

/**
 * 语音房公屏：每种消息类型一个条目布局，含 ChatRoomMessageBaseAdapter 该类型用到的 View
 */
class ChatRoomMessageAdapter(data: MutableList<MessageBean>) : ChatRoomMessageBaseAdapter(data) {

    init {
        addItemType(0, R.layout.item_chatroom_msg_none)
        addItemType(1, R.layout.item_chatroom_msg_message)
        addItemType(2, R.layout.item_chatroom_msg_gift)
        addItemType(3, R.layout.item_chatroom_msg_channel)
        addItemType(4, R.layout.item_chatroom_msg_welcome)
        addItemType(5, R.layout.item_chatroom_msg_welcome)
        addItemType(6, R.layout.item_chatroom_msg_emoji)
        addItemType(7, R.layout.item_chatroom_msg_emoji)
        addItemType(8, R.layout.item_chatroom_msg_upgrade)
        addItemType(9, R.layout.item_chatroom_msg_follow)
        addItemType(10, R.layout.item_chatroom_msg_only_text)
        addItemType(11, R.layout.item_chatroom_msg_send_red)
        addItemType(12, R.layout.item_chatroom_msg_get_red)
        addItemType(13, R.layout.item_chatroom_msg_join_team)
        addItemType(14, R.layout.item_chatroom_msg_none)
        addItemType(15, R.layout.item_chatroom_msg_join_team)
        addItemType(16, R.layout.item_chatroom_msg_join_team)
        addItemType(17, R.layout.item_chatroom_msg_message)
        addItemType(18, R.layout.item_chatroom_msg_message)
    }
}
