package com.draretec.voice.voice.lib.bean

/**
 * 真爱团成员一页：limit 为团员上限
 */
class LoveTeamFansListBean(
    val list: List<LoveTeamFansBean> = emptyList(),
    val limit: Int = 0
)
