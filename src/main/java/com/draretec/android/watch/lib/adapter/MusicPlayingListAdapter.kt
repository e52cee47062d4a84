/*
 * Binds music entries into album-style list rows with title, duration and a local cover image, and
 * tints the title of the entry whose id matches the bean given to setCurrentVideo. setCurrentVideo
 * only stores the bean, so the tint moves only when rows are bound again.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.MusicPlayingBean

class MusicPlayingListAdapter(data: List<MusicPlayingBean>) : BaseQuickAdapter<MusicPlayingBean, BaseViewHolder>(R.layout.item_film_list_album, data) {
    private var currentVideo: MusicPlayingBean? = null
    val bgs: List<Int> = listOf(R.drawable.iv_music_album_1, R.drawable.iv_music_album_2,
            R.drawable.iv_music_album_3, R.drawable.iv_music_album_4, R.drawable.iv_music_album_5)

    override fun convert(helper: BaseViewHolder?, item: MusicPlayingBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.item_film_list_name, item.title)
        // The title is reset to white on every bind so a reused holder does not keep the highlight
        // tint from an earlier row.
        helper.setTextColor(R.id.item_film_list_name, Color.parseColor("#FFFFFFFF"))
        //图片加载
        val imageID = bgs[helper.adapterPosition % bgs.size]
        helper.setImageResource(R.id.item_film_list_avator, imageID)
        helper.setText(R.id.item_film_list_time, item.duration)
        // The source line is hidden on every row of this list.
        helper.setGone(R.id.item_film_list_from, false)
        // Rows are matched by id, so a different bean object with the same id is still
        // highlighted.
        if (currentVideo != null && currentVideo!!.id == item.id) helper.setTextColor(R.id.item_film_list_name, Color.parseColor("#FFFF4D7F"))
        helper.addOnClickListener(R.id.item_film_list_layout)
    }

    //设置当前播放的视频
    fun setCurrentVideo(bean: MusicPlayingBean) {
        currentVideo = bean
    }
}
