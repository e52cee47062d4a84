package com.draretec.android.watch.lib.bean

/**
 * 播放列表中的一集：vid 为视频 id，pid 为所属专辑；play_url 为播放地址；playing_name 为列表显示名（本地缓存）
 */
class WatchPlayingBean(
    val vid: Int = 0,
    val pid: Int = 0,
    val vname: String = "",
    val albumName: String = "",
    val picUrl_16_9: String = "",
    val picUrl_16_9_big: String = "",
    val picUrl_16_10: String = "",
    val duration: Long = 0,
    val upload_user: String = "",
    val play_url: String = "",
    var playing_name: String? = null
)
