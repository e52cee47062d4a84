package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 房间在线用户（分页）
 */
class OnlineUserBean(
    val total: Int = 0,
    val pageCount: Int = 0,
    val list: List<SyUserBean> = emptyList()
)
