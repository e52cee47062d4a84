package com.draretec.voice.mine.bean

/**
 * 蜜糖流水：stype 5 提现、6 换豆；status 1 已申请、2 已成功、3 已退还
 */
class HoneyBillBean(
    val salesid: String = "",
    val stype: Int = 0,
    val stype_name: String? = null,
    val honey: Int = 0,
    val create_time: String? = null,
    val status: Int = 0,
    val status_name: String? = null,
    val account: String? = null
)
