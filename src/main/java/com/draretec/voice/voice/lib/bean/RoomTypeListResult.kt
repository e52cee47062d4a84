package com.draretec.voice.voice.lib.bean

/**
 * 首页房间类型（一个类型一个标签页）
 */
class RoomTypeListResult(
    val type: Int = 0,
    val title: String? = null
)
