package com.draretec.voice.voice.lib.bean

/**
 * 可创建的房间类型：id 为房间类型，can_create 为 1 时可创建
 */
class CreateRoomType(
    val id: Int = 0,
    val name: String? = null,
    val can_create: Int = 0
)
