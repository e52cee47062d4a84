package com.draretec.voice.voice.lib.bean

/**
 * 房间系统提示
 */
class RoomAlertResult(val content: String = "")
