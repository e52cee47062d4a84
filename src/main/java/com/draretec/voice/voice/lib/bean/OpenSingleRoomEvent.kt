package com.draretec.voice.voice.lib.bean

/**
 * 打开了一个单独的房间页面（type 为房间页面类型，如 "4" 观看端）
 */
class OpenSingleRoomEvent(val type: String)
