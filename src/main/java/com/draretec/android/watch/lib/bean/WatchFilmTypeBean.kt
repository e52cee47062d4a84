package com.draretec.android.watch.lib.bean

/**
 * 影片分类与它的三行筛选项（类型、地区、年份），没有的行为 null
 */
class WatchFilmTypeBean(
    val category: String = "",
    val subcategory: List<String>? = null,
    val area: List<String>? = null,
    val releaseYear: List<String>? = null
)
