package com.draretec.voice.message.center.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The room's boss (or guard): the user who spent the most in the room, and how much.
 */
data class RoomKingBean(
    val user: SyUserBean? = null,
    val price: Int = 0
)
