package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 房间管理员一页，total 为管理员总数
 */
class RoomManageBean(val total: Int = 0, val list: List<SyUserBean> = emptyList())
