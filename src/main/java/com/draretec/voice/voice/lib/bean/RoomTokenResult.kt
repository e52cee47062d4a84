package com.draretec.voice.voice.lib.bean

/**
 * 房间语音 token
 */
class RoomTokenResult(
    val xlToken: String = "",
    val mtToken: String = ""
)
