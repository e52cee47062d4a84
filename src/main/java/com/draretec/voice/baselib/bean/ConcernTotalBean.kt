package com.draretec.voice.baselib.bean

/**
 * 关注数与粉丝数
 */
class ConcernTotalBean(val concern_total: Int = 0, val fans_total: Int = 0)
