package com.draretec.voice.find.constant

/**
 * 找人列表的参数：view type 0 为找人页（打招呼、声音、语音聊天），1 为匹配结果（打招呼、关注）
 */
object FindFriendArgs {

    object ViewTypeKeys {
        fun getViewTypeKey(): String = "find_friend_view_type"

        fun getDefaultViewType(): Int = 0

        fun getMatchViewType(): Int = 1
    }
}
