package com.draretec.android.watch.lib.bean

/**
 * 观影房当前播放的一集与播放进度（秒）
 */
class WatchPlayingPosition(
    val play_time: Int = 0,
    val videoinfo: WatchPlayingBean? = null
)
