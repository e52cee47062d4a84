package com.draretec.android.watch.lib.bean

/**
 * 音乐房播放列表中的一首：duration 为显示用的时长文字；url 为播放地址
 */
class MusicPlayingBean(
    val id: Int = 0,
    val title: String = "",
    val duration: String = "",
    val url: String = ""
)
