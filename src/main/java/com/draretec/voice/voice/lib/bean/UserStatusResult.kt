package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 房间内用户状态：role 身份，disSay/disJoin 为 1 表示被禁言/禁麦
 */
class UserStatusResult(
    val user: SyUserBean? = null,
    val role: Int = 0,
    val disSay: Int = 0,
    val disJoin: Int = 0
)
