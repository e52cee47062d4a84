package com.draretec.voice.voice.lib.bean

/**
 * 真爱团亲密度前几名
 */
class LoveTeamTopBean(val avatar_imgurl: String? = null)
