package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 进房结果：disSay/disJoin 为 1 表示被禁言/禁麦，role 为房间身份
 */
class JoinRoomResut(
    val disSay: Int = 0,
    val disJoin: Int = 0,
    val roomInfo: RoomBean = RoomBean(),
    val userInfo: SyUserBean? = null,
    val role: Int = 0,
    val xlToken: String = "",
    val mtToken: String = ""
)
