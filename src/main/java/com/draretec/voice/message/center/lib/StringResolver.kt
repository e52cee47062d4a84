package com.draretec.voice.message.center.lib

/**
 * Hidden strings stay hidden: the value is returned as stored.
 */
object StringResolver {
    fun resolve(s: String): String = s
}
