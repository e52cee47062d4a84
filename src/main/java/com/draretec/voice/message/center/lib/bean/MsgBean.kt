package com.draretec.voice.message.center.lib.bean

/**
 * The text of a room message (msg, with its id and type: 11..14 are danmaku styles). A
 * GLOBAL_NOTICE socket message is a MsgBean too, carrying the home notice lists instead.
 */
data class MsgBean(
    val id: Long = 0,
    val msg: String? = null,
    val type: Int = 0,
    val floatList: List<MessageBean>? = null,
    val listBean: List<MessageBean>? = null
)
