/*
 * Binds the episodes of one film into album-style rows showing name, formatted duration, 4:3 cover
 * and an add marker for selected items. The uploader name given to the constructor applies to
 * every row, so the source line is either shown on all rows or hidden on all of them.
 */
package com.draretec.android.watch.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.TimeUtil

/**
 * 单片剧集adapter
 */
class SelectFilmEpisodeAdapter(data: List<WatchVideoBean>, private val mUplaodName: String) : BaseQuickAdapter<WatchVideoBean, BaseViewHolder>(R.layout.item_film_list_album, data) {

    override fun convert(helper: BaseViewHolder?, item: WatchVideoBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.item_film_list_name, item.vname)
        helper.setText(R.id.item_film_list_time, TimeUtil.formatDuration(item.duration))
        // Both branches set visibility, so a reused holder never keeps another row's marker state.
        if (item.isSelect) helper.setGone(R.id.item_film_list_add, true) else helper.setGone(R.id.item_film_list_add, false)
        // An empty uploader name hides the line; otherwise the name is shown with a fixed share
        // suffix.
        if (mUplaodName.length == 0) helper.setGone(R.id.item_film_list_from, false) else {
            helper.setText(R.id.item_film_list_from, mUplaodName + " " + "分享自 乐视网")
            helper.setGone(R.id.item_film_list_from, true)
        }

        //图片加载
        val imgUrl: String = item.picUrl_4_3
        ImageLoader.showRoundedTagImg(imgUrl, helper.getView(R.id.item_film_list_avator), DensityUtils.dp2px(4f), R.color.color_b0b0b0, true)
        // Taps on the row layout reach the owner through the item child click listener.
        helper.addOnClickListener(R.id.item_film_list_layout)
    }
}
