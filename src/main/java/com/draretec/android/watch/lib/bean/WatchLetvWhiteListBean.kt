package com.draretec.android.watch.lib.bean

/**
 * 乐视链接的匹配结果：can_add 为可添加，pid 为所属专辑
 */
class WatchLetvWhiteListBean(
    val can_add: Boolean = false,
    val pid: String? = null
)
