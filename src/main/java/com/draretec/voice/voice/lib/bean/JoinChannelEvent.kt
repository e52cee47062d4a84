package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.AccessUtils

/**
 * 进房成功：ChatRoomService 据此加入语音频道；isUser 为登录用户进房（游客不发房间心跳）
 */
class JoinChannelEvent(
    val roomInfo: RoomBean?,
    val joinResult: JoinRoomResut?,
    val isVideo: Boolean = false,
    val isUser: Boolean = AccessUtils.isLoggedIn()
) {
    override fun toString(): String = "JoinChannelEvent(room=${roomInfo?.id}, isVideo=$isVideo, isUser=$isUser)"
}
