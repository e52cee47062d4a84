package com.draretec.video.lib.bean

/**
 * 主播的真爱团：id、团名与成员
 */
class LoveTeamFansListBean(
    val id: String = "",
    val name: String = "",
    val list: List<LoveTeamFansBean> = emptyList()
)
