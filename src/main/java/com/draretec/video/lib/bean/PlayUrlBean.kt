package com.draretec.video.lib.bean

/**
 * 房间的播放地址：url 为默认地址，fullhd/hd/sd/ld 为各清晰度（没有的为 null）
 */
class PlayUrlBean(
    val url: String = "",
    val fullhd: String? = null,
    val hd: String? = null,
    val sd: String? = null,
    val ld: String? = null
)
