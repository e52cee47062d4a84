package com.draretec.voice.voice.lib.bean

/**
 * 真爱团成员：亲密度 close_score，团内等级 level
 */
class LoveTeamFansBean(
    val uid: String? = null,
    val name: String? = null,
    val avatar_image: String? = null,
    val close_score: String? = null,
    val level: Int = 0
)
