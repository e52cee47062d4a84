package com.draretec.android.watch.lib.bean

/**
 * 音乐房当前播放的一首（id）与进度（秒）
 */
class MusicPlayingPosition(
    val id: Int = 0,
    val play_time: Int = 0
)
