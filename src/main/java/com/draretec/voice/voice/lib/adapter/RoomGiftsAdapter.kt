package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 礼物格子：图标、名称、价格；selected 为选中的礼物。点整个格子为 item child click
 */
class RoomGiftsAdapter(gifts: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_chat_room_gift, gifts) {

    var selected: GiftBean? = null

    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        ImageLoader.showImg(item.icon ?: "", helper.getView(R.id.item_chat_room_gift_icon), R.drawable.base_default_gift_bg)
        helper.setText(R.id.item_chat_room_gift_name, if (item.nums > 0) "${item.name} x${item.nums}" else item.name)
        helper.setText(R.id.item_chat_room_gift_price, item.price.toString())
        helper.itemView.isSelected = item == selected
        helper.addOnClickListener(R.id.item_chat_room_gift_root)
    }
}
