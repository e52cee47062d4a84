package com.draretec.android.watch.lib.bean

/**
 * 影片分类列表
 */
class WatchFilmTypeListBean(
    val list: List<WatchFilmTypeBean> = emptyList()
)
