package com.draretec.voice.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.order.R
import com.draretec.voice.order.bean.OrderDealListBean

/**
 * 我的订单：对方、技能×数量、总价、状态；接单的一方（anchor）对待接单的可接单，对待完成的可完成
 */
class OrderDealListAdapter : BaseQuickAdapter<OrderDealListBean, BaseViewHolder>(R.layout.item_order_deal, mutableListOf()) {

    var anchor = false

    override fun convert(helper: BaseViewHolder, item: OrderDealListBean) {
        val state = when (item.status) {
            "0" -> "待接单"
            "1" -> "待完成"
            "2" -> "已取消"
            else -> "已完成"
        }
        helper.setText(R.id.item_order_deal_text, "${item.userinfo.username} ${item.skillName}×${item.count} ${item.price}豆 $state")
        val action = if (!anchor) null else if (item.status == "0") "接单" else if (item.status == "1") "完成" else null
        helper.setGone(R.id.item_order_deal_action, action != null)
        helper.setText(R.id.item_order_deal_action, action ?: "")
        helper.addOnClickListener(R.id.item_order_deal_action)
    }
}
