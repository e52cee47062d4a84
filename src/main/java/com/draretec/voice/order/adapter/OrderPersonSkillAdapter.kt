/*
 * Fills one skill row from an OrderSkillBean: the icon is loaded from skillImg, then name, price,
 * a service-count line and a status label derived from the status code. A null holder binds
 * nothing, while a null bean leaves the texts null and the status label empty.
 */
package com.draretec.voice.order.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.order.R

class OrderPersonSkillAdapter(data: List<OrderSkillBean>) :
    BaseQuickAdapter<OrderSkillBean, BaseViewHolder>(R.layout.item_order_person_skill, data) {

    override fun convert(helper: BaseViewHolder?, item: OrderSkillBean?) {
        bindSkill(helper, item)
    }

    protected fun bindSkill(helper: BaseViewHolder?, bean: OrderSkillBean?) {
        helper?.let {
            ImageLoader.showImgWithOptions(
                bean?.skillImg,
                helper.getView<ImageView>(R.id.item_person_skill_icon)
            )
            helper.setText(R.id.item_person_skill_name, bean?.skillName)
            helper.setText(R.id.item_person_skill_price, bean?.price)
            helper.setText(R.id.item_person_skill_times, "接单${bean?.serviceNum}次")

            var stauts = bean?.status
            var statusText = ""
            // Only codes 0, 2 and 3 map to a label; any other value, or a null status, keeps the
            // empty string, so the label shows no text.
            when (stauts) {
                0 -> statusText = "暂停接单"
                2 -> statusText = "审核不通过"
                3 -> statusText = "审核中"
            }

            helper.setText(R.id.item_person_skill_status, statusText)
        }
    }
}
