package com.draretec.voice.message.center.lib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds

/**
 * A room message: what happened (action), who did it (user), to whom (receiver), with the text,
 * gift, game, emoji or extra data it carries. It travels as JSON (toString gives that JSON) in the
 * msg of a channel frame, and fills one row of a room's message list (itemType picks the layout).
 */
data class MessageBean(
    var action: String = "",
    var user: SyUserBean? = null,
    var msg: MsgBean? = null,
    var receiver: SyUserBean? = null,
    var operator: SyUserBean? = null,
    var gift: GiftBean? = null,
    var game: GameBean? = null,
    var emoji: EmojiBean? = null,
    var gameName: String? = null,
    var extra: ExtraBean? = null,
    var channel: String? = null,
    var position: Int = -1,
    var status: Int = 0,
    var event_type: Int = 0,
    var usertype: Int = 0,
    var timestamp: Long = System.currentTimeMillis(),
    /** The streamer of a home hour-rank notice. */
    var streamerHourTop: SyUserBean? = null
) : MultiItemEntity {

    /**
     * The row layout for the action. The action ids are hidden strings (see MessageActionIds), so
     * as built they are all equal and every message takes the first branch.
     */
    override fun getItemType(): Int = when (action) {
        MessageActionIds.ACTION_CHAT_MESSAGE, MessageActionIds.ACTION_SEND_MESSAGE -> 1
        MessageActionIds.ACTION_SEND_GIFT -> 2
        MessageActionIds.ACTION_USER_JOIN_CHANNEL, MessageActionIds.ACTION_UP_MIC, MessageActionIds.ACTION_DOWN_MIC,
        MessageActionIds.ACTION_UP_DIRECTOR, MessageActionIds.ACTION_DOWN_DIRECTOR,
        MessageActionIds.ACTION_USER_SILENCE, MessageActionIds.ACTION_USER_GOOUT -> 3
        MessageActionIds.ACTION_SYSTEM_NOTICE, MessageActionIds.ACTION_CLEAN_SCREEN -> 4
        MessageActionIds.ACTION_ROOM_GREETING -> 5
        MessageActionIds.ACTION_EMOJI -> 6
        MessageActionIds.ACTION_GAME_START -> 7
        MessageActionIds.ACTION_LEVEL_UPGRADE -> 8
        MessageActionIds.ACTION_USER_FOLLOW -> 9
        MessageActionIds.ACTION_SEND_BEE_WIN, MessageActionIds.ACTION_SEND_BREAK_EGG -> 10
        MessageActionIds.ACTION_SEND_RED_PACK -> 11
        MessageActionIds.ACTION_GET_RED_PACK, MessageActionIds.ACTION_RED_PACK_EMPTIED -> 12
        MessageActionIds.ACTION_LOVE_TEAM_FIRST -> 13
        MessageActionIds.ACTION_DANMAKU_HIGHLIGHT -> 14
        MessageActionIds.ACTION_STOP_TIME_PK -> 15
        MessageActionIds.ACTION_STOP_PK -> 16
        MessageActionIds.ACTION_CHANNEL_CLOSE, MessageActionIds.ACTION_CHANNEL_OPEN,
        MessageActionIds.ACTION_CHATROOM_SOFA_SYNC, MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR -> 17
        else -> 0
    }

    override fun toString(): String = GsonUtils.bean2Json(this)
}
