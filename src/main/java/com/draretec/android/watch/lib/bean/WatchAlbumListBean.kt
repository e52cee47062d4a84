package com.draretec.android.watch.lib.bean

/**
 * 专辑列表（分页，页码从 1 开始）
 */
class WatchAlbumListBean(
    val current_page: Int = 0,
    val total_page: Int = 0,
    val list: List<WatchAlbumBean>? = null
)
