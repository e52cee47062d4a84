package com.draretec.voice.baselib.bean

/**
 * 关注数、粉丝数与访客数
 */
class ConcernTotalBean(val concern_total: Int = 0, val fans_total: Int = 0, val track_total: Int = 0)
