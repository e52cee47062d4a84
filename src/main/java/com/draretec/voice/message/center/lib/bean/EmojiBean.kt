package com.draretec.voice.message.center.lib.bean

const val EMOJI_TYPE_GAME = 1
const val EMOJI_TYPE_NORMAL = 2
