package com.melvetro.android.gameLib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.melvetro.android.gameLib.R

/**
 * 奖池里的礼物：图标、名字与价值
 */
class BeeGameGiftListAdapter(data: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_beegame_gift, data) {

    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        ImageLoader.showImg(item.icon, helper.getView(R.id.item_beegame_gift_icon))
        helper.setText(R.id.item_beegame_gift_name, item.name)
        helper.setText(R.id.item_beegame_gift_count, mContext.getString(R.string.beegame_gift_price, item.price))
    }
}
