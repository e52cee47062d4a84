package com.draretec.android.watch.lib.bean

/**
 * 音乐房播放列表与正在播放的一首
 */
class MusicPlayingListBean(
    val musiclist: List<MusicPlayingBean>? = null,
    val current_music: MusicPlayingBean = MusicPlayingBean()
)
