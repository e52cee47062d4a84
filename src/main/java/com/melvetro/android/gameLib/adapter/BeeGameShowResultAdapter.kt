package com.melvetro.android.gameLib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.melvetro.android.gameLib.R

/**
 * 采到的礼物（中奖记录也用它）：图标、名字与个数
 */
class BeeGameShowResultAdapter(data: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_beegame_gift, data) {

    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        ImageLoader.showImg(item.icon, helper.getView(R.id.item_beegame_gift_icon))
        helper.setText(R.id.item_beegame_gift_name, item.name)
        helper.setText(R.id.item_beegame_gift_count, "x${item.nums}")
    }
}
