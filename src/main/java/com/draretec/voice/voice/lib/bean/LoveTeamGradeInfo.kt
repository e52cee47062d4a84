package com.draretec.voice.voice.lib.bean

/**
 * 真爱团等级：团名 name，等级 level，亲密度 close_score，升到下一级要的亲密度 next_score
 */
class LoveTeamGradeInfo(
    val name: String? = null,
    val level: Int = 0,
    val close_score: Int = 0,
    val next_score: Int = 0
)
