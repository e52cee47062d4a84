/*
 * Lists selectable type titles and marks the one whose id matches lastSelect with one text and
 * background colour pair, giving every other item a second pair.
 */
package com.draretec.voice.order.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.order.R
import com.draretec.voice.order.bean.OrderTitleTypeBean

/**
 * lastSelect is fixed at construction, so the highlight follows only the selection passed in here.
 */
class OrderSelectTypeAdapter(data: List<OrderTitleTypeBean>,private val lastSelect: OrderTitleTypeBean?) :
    BaseQuickAdapter<OrderTitleTypeBean, BaseViewHolder>(R.layout.item_order_select_type, data) {

    override fun convert(helper: BaseViewHolder?, item: OrderTitleTypeBean?) {
        bindType(helper, item)
    }

    protected fun bindType(helper: BaseViewHolder?, bean: OrderTitleTypeBean?) {
        helper?.let {
            helper.setText(R.id.item_select_text, bean?.title)

            // With a null lastSelect the right side is null, so any item whose id is null, or a
            // null item, is highlighted.
            if (bean?.id == lastSelect?.id) {
                helper.setTextColor(R.id.item_select_text, Color.parseColor("#FF4D7F"))
                helper.setBackgroundColor(R.id.item_select_bg, Color.parseColor("#F5F5F5"))
            } else {
                helper.setTextColor(R.id.item_select_text, Color.parseColor("#999999"))
                helper.setBackgroundColor(R.id.item_select_bg, Color.parseColor("#FFFFFF"))
            }
        }
    }
}
