package com.draretec.voice.client.bean

/**
 * 启动页广告：jump_type 1 网页、2 进房、3 建房
 */
class LaunchViewBean(
    val image: String = "",
    val jump_type: Int = 0,
    val jump_link: String? = null
)
