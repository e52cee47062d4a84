package com.draretec.voice.baselib.bean

/**
 * 显示房间悬浮球；room 为空时隐藏
 */
class ShowFloatViewEvent(val roomInfo: RoomBean?)
