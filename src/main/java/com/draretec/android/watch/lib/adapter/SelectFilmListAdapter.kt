package com.draretec.android.watch.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

/**
 * 影片专辑（选片页的三列网格）
 */
class SelectFilmListAdapter(data: List<WatchAlbumBean>) : BaseQuickAdapter<WatchAlbumBean, BaseViewHolder>(R.layout.item_select_film_album, data) {

    override fun convert(helper: BaseViewHolder?, item: WatchAlbumBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.item_film_list_name, item.name)
        ImageLoader.showRoundedTagImg(item.pic, helper.getView(R.id.item_film_list_avator), DensityUtils.dp2px(4f), R.color.color_b0b0b0, true)
    }
}
