package com.draretec.android.watch.lib.bean

/**
 * 房间播放列表与正在播放的一集
 */
class WatchPlayingListBean(
    val video_list: List<WatchPlayingBean>? = null,
    val current_video: WatchPlayingBean = WatchPlayingBean()
)
