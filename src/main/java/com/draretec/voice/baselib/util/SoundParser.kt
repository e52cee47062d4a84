package com.draretec.voice.baselib.util

/**
 * 声音标签：逗号分隔的标签文字拆成各个标签
 */
object SoundParser {

    fun parse(sound: String?): List<String> =
        sound?.split(",", "，")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
}
