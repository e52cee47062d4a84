package com.draretec.android.watch.lib.bean

/**
 * 专辑的剧集（分页）
 */
class WatchVideoListBean(
    val total_page: Int = 0,
    val videolist: List<WatchVideoBean>? = null
)
