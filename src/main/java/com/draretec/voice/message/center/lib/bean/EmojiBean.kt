package com.draretec.voice.message.center.lib.bean

const val EMOJI_TYPE_GAME = 1
const val EMOJI_TYPE_NORMAL = 2

/**
 * An emoji sent in a room (type EMOJI_TYPE_GAME or EMOJI_TYPE_NORMAL).
 */
data class EmojiBean(
    val id: Int = 0,
    val name: String? = null,
    val icon: String? = null,
    val type: Int = EMOJI_TYPE_NORMAL
)
