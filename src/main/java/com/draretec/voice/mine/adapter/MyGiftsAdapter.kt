/*
 * Fills item_mine_gifts rows from GiftBean entries: the name, a count capped at 9999, and an icon.
 * category_id picks between two layouts, both handled in bindItem. One layout shows the chips icon
 * alone. The other shows the gift icon with a label holding either the expiry text or the price.
 * In BaseViewHolder.setGone the boolean means visible, so true shows the view and false removes it
 * from layout.
 */
package com.draretec.voice.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.mine.R

class MyGiftsAdapter(data: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_mine_gifts, data) {
    override fun convert(holder: BaseViewHolder, item: GiftBean) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GiftBean) {
        helper.setText(R.id.item_chatroom_gifts_tv_name, item.name)
        // The cap is written back into the bean, so the list data changes too. For example, nums
        // 12000 shows "X 9999" and stays 9999 afterwards.
        if (item.nums > 9999) {
            item.nums = 9999
        }
        helper.setText(R.id.item_chatroom_gifts_tv_level, "X " + item.nums)
        // Category 6 shows the chips icon and hides the time/price label
        if (item.category_id == 6) {
            helper.setGone(R.id.item_chatroom_chips_icon, true)
            helper.setGone(R.id.item_chatroom_gifts_icon, false)
            helper.setGone(R.id.item_chatroom_gift_time_or_price, false)
            ImageLoader.showImg(item.icon, helper.getView(R.id.item_chatroom_chips_icon),
                    R.drawable.base_default_gift_bg)
        } else {
            helper.setGone(R.id.item_chatroom_chips_icon, false)
            helper.setGone(R.id.item_chatroom_gifts_icon, true)
            helper.setGone(R.id.item_chatroom_gift_time_or_price, true)
            // An empty expired_time falls back to the price, so price 30 reads "30蜜豆". Otherwise
            // the expiry text gets "失效" appended.
            if (item.expired_time.isEmpty()) {
                helper.setText(R.id.item_chatroom_gift_time_or_price, "${item.price}蜜豆")
            } else {
                helper.setText(R.id.item_chatroom_gift_time_or_price, item.expired_time + "失效")
            }
            ImageLoader.showImg(item.icon, helper.getView(R.id.item_chatroom_gifts_icon),
                    R.drawable.base_default_gift_bg)
        }
    }


}
