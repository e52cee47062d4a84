package com.draretec.android.watch.lib.bean

/**
 * 影片专辑：pid 为专辑 id，upload_user 为分享者
 */
class WatchAlbumBean(
    val pid: Int = 0,
    val name: String = "",
    val pic: String = "",
    val upload_user: String = ""
)
