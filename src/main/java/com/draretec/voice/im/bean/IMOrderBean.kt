package com.draretec.voice.im.bean

/**
 * 陪玩订单消息（消息属性 syOrder 的 JSON）。state：0 待接单，1 已接单，2 已失效，3 已完成
 */
class IMOrderBean(
    val orderId: String,
    var state: Int,
    val avatar: String,
    val username: String,
    val unitprice: String,
    val dealprice: String
)
