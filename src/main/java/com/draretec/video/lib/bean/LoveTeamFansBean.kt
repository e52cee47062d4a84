package com.draretec.video.lib.bean

/**
 * 真爱团成员：close_score 为亲密度
 */
class LoveTeamFansBean(
    val avatar_image: String? = null,
    val name: String? = null,
    val close_score: String? = null,
    val level: Int = 0
)
