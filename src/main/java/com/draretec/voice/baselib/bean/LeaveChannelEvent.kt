package com.draretec.voice.baselib.bean

/**
 * 离开房间：broadcast 为 true 时真正退出频道；directLeave 不等下麦结果直接关闭频道
 */
class LeaveChannelEvent(
    val broadcast: Boolean,
    val logout: Boolean = false,
    val isVideo: Boolean = false,
    val channel: String? = null,
    val directLeave: Boolean = false
)
