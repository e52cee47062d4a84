package com.draretec.voice.voice.lib.bean

/**
 * 房间密码（房主、管理员可见）
 */
class RoomPassword(val password: String = "")
