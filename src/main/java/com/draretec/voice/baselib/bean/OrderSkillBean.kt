package com.draretec.voice.baselib.bean

import java.io.Serializable

/**
 * 陪玩技能：price 为显示的价格（如「20豆/局」），unitPrice 为单价（豆），serviceNum 为接单次数。
 * status 0 暂停接单，1 接单中，2 审核不通过，3 审核中
 */
class OrderSkillBean(
    val skillId: Int = 0,
    val skillName: String = "",
    val skillImg: String = "",
    val price: String = "",
    val unitPrice: Int? = null,
    val serviceNum: Int = 0,
    val status: Int? = null
) : Serializable
