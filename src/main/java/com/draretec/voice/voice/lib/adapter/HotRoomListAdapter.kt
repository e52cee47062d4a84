/*
 * Binds hot room tiles in a RecyclerView grid, with onCreateDefViewHolder making each new holder's
 * icon container a square sized from the screen width and convert filling the tile from a RoomBean
 * on every bind. Visibility of the name, type, lock and tag views is set on each bind so recycled
 * tiles carry nothing over, and taps on the icon reach the adapter's item-child click listener.
 */
package com.draretec.voice.voice.lib.adapter

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 热门房间
 */
class HotRoomListAdapter(data: MutableList<RoomBean>) : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_hot_room_list, data) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Three squares fit across the screen less 34dp: with 1080px and 34dp as 102px, each side
        // is 978 / 3 = 326.
        val width = (AppConfig.screenWidth - DensityUtils.dp2px(34f)) / 3
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // New RelativeLayout.LayoutParams replace the container's own, so margins or rules from
        // its XML are not kept.
        val layoutParams = RelativeLayout.LayoutParams(width, width)
        baseViewHolder.getView<RelativeLayout>(R.id.item_room_list_icon_ly).layoutParams = layoutParams
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder, item: RoomBean?) {
        // A null item leaves the holder as it was.
        item?.let {
            val roomIcon = it.icon
            ImageLoader.showRoundedTagImg(roomIcon, helper.getView(R.id.item_room_list_icon),
                    DensityUtils.dp2px(6f), R.drawable.sy_drawable_default_png_operation)
            // The two branches differ only in the playing indicator, which type 1 hides and every
            // other type shows; both show the video-style name, type and overlay and hide the list
            // name and type views.
            if (it.type == 1) {

                helper.setGone(R.id.item_room_tv_type, false)
                helper.setGone(R.id.item_room_list_name, false)
                helper.setGone(R.id.item_room_playing_container, false)
                helper.setGone(R.id.item_room_video_type, true)
                helper.setGone(R.id.item_room_video_name, true)
                helper.setGone(R.id.item_room_video_layer, true)
            } else {
                helper.setGone(R.id.item_room_tv_type, false)
                helper.setGone(R.id.item_room_list_name, false)
                helper.setGone(R.id.item_room_playing_container, true)
                helper.setGone(R.id.item_room_video_type, true)
                helper.setGone(R.id.item_room_video_name, true)
                helper.setGone(R.id.item_room_video_layer, true)
            }

            (helper.getView(R.id.item_room_video_type) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
            (helper.getView(R.id.item_room_video_name) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            (helper.getView(R.id.item_room_tv_num) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)

            val categoryName = it.categoryName
            // Runs after the visibility block, so an empty category leaves the type view
            // invisible, keeping its space, rather than gone.
            if (!categoryName.isNullOrEmpty()) {
                helper.setVisible(R.id.item_room_video_type, true)
                helper.setText(R.id.item_room_video_type, categoryName)
            } else {
                helper.setVisible(R.id.item_room_video_type, false)
            }
            // Both indicator images come from drawables and are loaded again on each bind.
            ImageLoader.showResImg(R.drawable.icon_hot_num_gif, helper.getView(R.id.item_room_playing), R.drawable.icon_hot_num_gif)
            ImageLoader.showRoundedResImg(R.drawable.pink_fire, helper.getView(R.id.item_room_iv_num), 0, R.drawable.pink_fire)

            helper.setText(R.id.item_room_list_name, it.name)
            helper.setText(R.id.item_room_video_name, it.name)
            // The score text shows only a positive score; otherwise it is cleared.
            if (it.score > 0) {
                helper.setText(R.id.item_room_tv_num, it.score.toString())
            } else {
                helper.setText(R.id.item_room_tv_num, "")
            }
            // The lock icon shows only when lock is exactly 1.
            if (it.lock == 1) {
                helper.setGone(R.id.item_room_list_lock, true)
            } else {
                helper.setGone(R.id.item_room_list_lock, false)
            }
            // The tag view is removed from layout for a null or empty tag and is shown and loaded
            // otherwise.
            if (it.tag.isNullOrEmpty()) {
                helper.setGone(R.id.item_room_tag, false)
            } else {
                helper.setGone(R.id.item_room_tag, true)
                it.tag?.let { tag ->
                    ImageLoader.showImgOrSkip(tag, helper.getView(R.id.item_room_tag), R.drawable.base_default_image)
                }
            }
            // Only the icon container reports clicks, through the item-child click listener.
            helper.addOnClickListener(R.id.item_room_list_icon_ly)
        }
    }
}
