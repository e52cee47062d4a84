package com.draretec.voice.voice.lib.bean

/**
 * 真爱团基本信息：status 为 "1" 时已加入；number 为团员数，top 为亲密度前三的团员
 */
class LoveTeamBaseInfo(
    val id: Int = 0,
    val name: String? = null,
    val status: String? = null,
    val number: Int = 0,
    val top: List<LoveTeamTopBean>? = null
)
