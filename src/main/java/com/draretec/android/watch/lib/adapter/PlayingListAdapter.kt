/*
 * Binds now-playing videos into album-style rows. For each row it builds a display name and caches
 * it on the bean, picks the first non-empty cover URL, formats the duration, and shows an uploader
 * line only when there is one. The row whose vid matches the bean passed to setCurrentVideo gets a
 * highlight tint, but only when rows are bound again.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.TimeUtil

/**
 * 正在播放适配器
 */
class PlayingListAdapter(data: List<WatchPlayingBean>) : BaseQuickAdapter<WatchPlayingBean, BaseViewHolder>(R.layout.item_film_list_album, data) {
    private var currentVideo: WatchPlayingBean? = null
    override fun convert(helper: BaseViewHolder?, item: WatchPlayingBean?) {
        item ?: return
        helper ?: return
        // The name is built once and stored in playing_name, so later binds skip this step. When
        // vname already contains albumName, vname is used as is; otherwise album "A" and vname
        // "Ep1" give "A(Ep1)". An empty albumName is always found, so vname is kept.
        if (item.playing_name == null) {
            if (item.vname.indexOf(item.albumName) != -1) {
                item.playing_name = item.vname
                helper.setText(R.id.item_film_list_name, item.vname)
            } else {
                item.playing_name = item.albumName + "(" + item.vname + ")"
                helper.setText(R.id.item_film_list_name, item.playing_name)
            }
        } else {
            helper.setText(R.id.item_film_list_name, item.playing_name)
        }
        // The white reset clears any highlight left on a reused holder before the vid check runs.
        helper.setTextColor(R.id.item_film_list_name, Color.parseColor("#FFFFFFFF"))
        //图片加载
        val imgUrl: String = if (item.picUrl_16_9.length > 0) item.picUrl_16_9 else if (item.picUrl_16_9_big.length > 0) item.picUrl_16_9_big else item.picUrl_16_10
        ImageLoader.showRoundedTagImg(imgUrl, helper.getView(R.id.item_film_list_avator), DensityUtils.dp2px(4f), R.color.color_b0b0b0, true)
        helper.setText(R.id.item_film_list_time, TimeUtil.formatDuration(item.duration))
        // An empty uploader hides the line; otherwise the uploader name is shown with a fixed
        // share suffix.
        if (item.upload_user.length == 0) helper.setGone(R.id.item_film_list_from, false) else {
            helper.setText(R.id.item_film_list_from, item.upload_user + " " + "分享自 乐视网")
            helper.setGone(R.id.item_film_list_from, true)
        }

        // The match is by vid, not by object identity.
        if (currentVideo != null && currentVideo!!.vid == item.vid) {
            helper.setTextColor(R.id.item_film_list_name, Color.parseColor("#FFFF4D7F"))
        }
        helper.addOnClickListener(R.id.item_film_list_layout)
    }

    //设置当前播放的视频
    fun setCurrentVideo(bean: WatchPlayingBean) {
        currentVideo = bean
    }
}
