package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 主播小时榜（按名次）
 */
class HourTopUserBean(val list: List<SyUserBean>? = null)
