package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.ConcernTotalBean

/**
 * 个人主页的关注数、粉丝数、访客数，与个人中心同一份数据
 */
typealias ConcernTotalResult = ConcernTotalBean
