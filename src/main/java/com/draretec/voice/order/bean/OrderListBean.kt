package com.draretec.voice.order.bean

import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 陪玩列表中的接单者：用户资料、是否在自己的房间（liveStatus 1）、接单中的技能、声音标签
 */
class OrderListBean(
    val userinfo: SyUserBean = SyUserBean(),
    val liveStatus: Int = 0,
    val skillInfo: List<OrderSkillBean>? = null,
    val sound: String? = null
)
