package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 个人主页礼物墙：全部礼物与收到的个数（giftData 由个人主页传入）
 */
@Route(path = "/voice/PersonGiftWallFragment")
class PersonGiftWallFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.fragment_rank_list

    override fun initView(rootView: View) {
        val gifts = (arguments?.getSerializable("giftData") as? GiftListResult)?.list ?: emptyList()
        val list = findView<RecyclerView>(R.id.rank_list)
        list.layoutManager = GridLayoutManager(mActivity, 4)
        list.adapter = object : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_gift_wall, gifts) {
            override fun convert(helper: BaseViewHolder, item: GiftBean?) {
                val gift = item ?: return
                helper.setText(R.id.item_gift_wall_name, gift.name).setText(R.id.item_gift_wall_num, "x${gift.nums}")
                ImageLoader.showImg(gift.icon, helper.getView<ImageView>(R.id.item_gift_wall_icon))
                helper.itemView.alpha = if (gift.nums > 0) 1f else 0.4f
            }
        }
    }
}
