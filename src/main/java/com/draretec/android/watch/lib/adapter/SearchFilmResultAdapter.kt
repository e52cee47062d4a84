package com.draretec.android.watch.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

/**
 * 影片搜索结果：专辑名与分享者，点击整行选集
 */
class SearchFilmResultAdapter(data: List<WatchAlbumBean>) : BaseQuickAdapter<WatchAlbumBean, BaseViewHolder>(R.layout.item_film_list_album, data) {

    override fun convert(helper: BaseViewHolder?, item: WatchAlbumBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.item_film_list_name, item.name)
        ImageLoader.showRoundedTagImg(item.pic, helper.getView(R.id.item_film_list_avator), DensityUtils.dp2px(4f), R.color.color_b0b0b0, true)
        helper.setGone(R.id.item_film_list_time, false)
        helper.setGone(R.id.item_film_list_add, false)
        if (item.upload_user.isEmpty()) helper.setGone(R.id.item_film_list_from, false) else {
            helper.setText(R.id.item_film_list_from, item.upload_user + " " + "分享自 乐视网")
            helper.setGone(R.id.item_film_list_from, true)
        }
        helper.addOnClickListener(R.id.item_film_list_layout)
    }
}
