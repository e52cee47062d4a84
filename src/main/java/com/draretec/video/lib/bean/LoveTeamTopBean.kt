package com.draretec.video.lib.bean

/**
 * 真爱团榜前几名的头像
 */
class LoveTeamTopBean(val avatar_imgurl: String? = null)
