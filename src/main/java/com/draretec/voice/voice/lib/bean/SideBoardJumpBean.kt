package com.draretec.voice.voice.lib.bean

/**
 * 房间侧边栏入口：有 jump_url 时打开网页，否则 room_id 不为 0 时进入该房间
 */
class SideBoardJumpBean(
    val jump_url: String = "",
    val title: String = "",
    val room_id: Int = 0,
    val icon: String = ""
)
