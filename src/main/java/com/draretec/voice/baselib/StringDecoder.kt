package com.draretec.voice.baselib

/**
 * Hidden strings stay hidden: the value is returned as stored.
 */
object StringDecoder {
    fun decode(s: String): String = s
}
