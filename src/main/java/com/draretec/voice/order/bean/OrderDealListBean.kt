package com.draretec.voice.order.bean

import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 我的订单中的一单：对方、技能、数量、总价（豆）。status 0 待接单，1 待完成，2 已取消，3 已完成
 */
class OrderDealListBean(
    val orderid: String = "",
    val status: String = "0",
    val skillName: String = "",
    val count: Int = 0,
    val price: Int = 0,
    val userinfo: SyUserBean = SyUserBean()
)

/** 我的订单的一页与总页数 */
class OrderDealListResult(val play_purchase_order_list: List<OrderDealListBean>? = null, val pageCount: Int = 0)

/** 下单结果 */
class OrderPlaceBean(val order_id: String = "")

/** 一个用户的技能 */
class OrderSkillListBean(val data: List<OrderSkillBean>? = null)
