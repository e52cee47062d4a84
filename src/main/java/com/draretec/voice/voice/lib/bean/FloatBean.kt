package com.draretec.voice.voice.lib.bean

/**
 * 房间运营位
 */
class FloatBean(
    val id: Int = 0,
    val icon: String? = null,
    val title: String? = null,
    val jump_url: String? = null
)
