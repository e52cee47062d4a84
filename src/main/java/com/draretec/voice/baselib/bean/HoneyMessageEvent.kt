package com.draretec.voice.baselib.bean

/**
 * 采蜜游戏赚到了：messagestr 为要在房间里播报的消息（MessageBean 的 JSON）
 */
class HoneyMessageEvent(val messagestr: String)
