/*
 * Binds the home page's hot-recommendation blocks in a RecyclerView, where each RoomHotBlockBean's
 * item type picks a layout registered in init. onCreateDefViewHolder sets the height of each new
 * holder's main container from the screen width, and convert fills that holder on every bind.
 * Types 1 and 2 show up to three rooms in a row, and types 7 to 9 show the block's first room as a
 * wide card with up to three avatars. Both kinds take a background from a four-image list by
 * adapter position and register child clicks for the adapter's item-child click listener.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.ARouterConstants.RoomType
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RoomHotBlockBean
import com.draretec.voice.voice.lib.widget.RoomBlockItemView

/**
 * 首页热点推荐区块
 */
class HomeRoomBlockAdapter(data: MutableList<RoomHotBlockBean>) : BaseMultiItemQuickAdapter<RoomHotBlockBean, BaseViewHolder>(data) {

    /**
     * Backgrounds reused across blocks in turn, and their count of four matches the modulus in
     * convert.
     */
    private val bgs = listOf(R.drawable.iv_home_room_block_bg_1,
            R.drawable.iv_home_room_block_bg_2,
            R.drawable.iv_home_room_block_bg_3,
            R.drawable.iv_home_room_block_bg_4)

    /**
     * Maps each block's item type to a layout: 1 and 2 share the row layout, 7 to 9 share the wide
     * card layout, and 0 uses the empty-message layout.
     */
    init {
        addItemType(1, R.layout.item_room_block_yuliao)
        addItemType(2, R.layout.item_room_block_yuliao)
        addItemType(7, R.layout.item_room_block_movie)
        addItemType(8, R.layout.item_room_block_movie)
        addItemType(9, R.layout.item_room_block_movie)
        addItemType(0, R.layout.item_chatroom_msg_none)
    }

    /**
     * Runs once per new holder, so the heights set here stay with the view through recycling and
     * convert does not set them again.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        when (viewType) {
            1, 2 -> {
                // Row height is a third of the screen width less 48dp, so the three room tiles are
                // near square; with a 1080px screen and 48dp as 144px, the height is 936 / 3 =
                // 312.
                val height = (AppConfig.screenWidth - DensityUtils.dp2px(48f)) / 3
                val viewHolder = super.onCreateDefViewHolder(parent, viewType)
                val root = viewHolder.getView<LinearLayout>(R.id.item_room_block_yuliao_layout_rooms)
                root.layoutParams.height = height
                return viewHolder
            }
            7, 8, 9 -> {
                val width = AppConfig.screenWidth - DensityUtils.dp2px(24f)
                // A 16:9 card across the screen less 24dp: with 1080px and 24dp as 72px, the width
                // is 1008 and the height is 1008 * 9 / 16 = 567.
                val height = width * 9 / 16
                val viewHolder = super.onCreateDefViewHolder(parent, viewType)
                val root = viewHolder.getView<RelativeLayout>(R.id.item_room_block_movie_layout)
                root.layoutParams.height = height
                return viewHolder
            }
            else -> {
                return super.onCreateDefViewHolder(parent, viewType)
            }
        }
    }

    /**
     * 热点推荐区块
     */
    override fun convert(helper: BaseViewHolder, item: RoomHotBlockBean) {
        // Cycles the four backgrounds by position, so position 5 gives 5 % 4 = 1, the second
        // image.
        val pos = helper.adapterPosition % 4
        val background = bgs[pos]
        when (helper.itemViewType) {
            1,
            2 -> {
                val blockName = item.blockname
                val roomList = item.roomList
                helper.setText(R.id.item_room_block_yuliao_tv_title, blockName)

                // Each of the three slots is bound when the list has a room at that index;
                // otherwise setVisible(false) makes it invisible, so it keeps its space and a
                // recycled holder shows no earlier room.
                roomList.getOrNull(0)?.let {
                    helper.setVisible(R.id.item_room_block_yuliao_1, true)
                    val roomBlockItemView = helper.getView<RoomBlockItemView>(R.id.item_room_block_yuliao_1)
                    roomBlockItemView.bind(it)
                } ?: helper.setVisible(R.id.item_room_block_yuliao_1, false)

                roomList.getOrNull(1)?.let {
                    helper.setVisible(R.id.item_room_block_yuliao_2, true)
                    val roomBlockItemView = helper.getView<RoomBlockItemView>(R.id.item_room_block_yuliao_2)
                    roomBlockItemView.bind(it)
                } ?: helper.setVisible(R.id.item_room_block_yuliao_2, false)

                roomList.getOrNull(2)?.let {
                    helper.setVisible(R.id.item_room_block_yuliao_3, true)
                    val roomBlockItemView = helper.getView<RoomBlockItemView>(R.id.item_room_block_yuliao_3)
                    roomBlockItemView.bind(it)
                } ?: helper.setVisible(R.id.item_room_block_yuliao_3, false)
                helper.setImageResource(R.id.item_room_block_yuliao_iv_bg, background)

                // Clicks on the more label and on each slot go to the adapter's item-child click
                // listener, which tells them apart by view id.
                helper.addOnClickListener(R.id.item_room_block_yuliao_tv_more,
                            R.id.item_room_block_yuliao_1,
                            R.id.item_room_block_yuliao_2,
                            R.id.item_room_block_yuliao_3)
            }

            7,
            8,
            9 -> {
                val blockName = item.blockname
                val roomList = item.roomList

                helper.setText(R.id.item_room_block_movie_tv_title, blockName)
                helper.setImageResource(R.id.item_room_block_movie_iv_bg, background)
                // The card shows only the first room of the block, and any further rooms are
                // ignored.
                roomList.getOrNull(0)?.let {
                    ImageLoader.showRoundedCornerImg(it.picW16h9, helper.getView<ImageView>(R.id.item_room_block_movie_iv_icon),
                            DensityUtils.dp2px(6f), R.drawable.sy_drawable_default_png_operation)
                    // The member count is the size of user_list, or 0 when that list is null.
                    helper.setText(R.id.item_room_block_movie_tv_num, "人数:${it.user_list?.size ?: 0}")
                    helper.setText(R.id.item_room_block_movie_tv_name, it.name)
                    // setGone shows the view for true and removes it from layout for false, so
                    // music rooms show the cinema icon and every other type shows the text label
                    // instead.
                    helper.setGone(R.id.item_room_block_movie_iv_cinima, it.type == RoomType.ROOM_TYPE_MUSIC)
                    helper.setGone(R.id.item_room_block_movie_type, it.type != RoomType.ROOM_TYPE_MUSIC)
                    // Only ROOM_TYPE_VIDEO gets a different label, while ROOM_TYPE_GAME and all
                    // other types share the else text.
                    val type = when (it.type) {
                        RoomType.ROOM_TYPE_VIDEO -> "一起听"
                        RoomType.ROOM_TYPE_GAME -> "一起看"
                        else -> "一起看"
                    }
                    helper.setText(R.id.item_room_block_movie_type, type)

                    val personFirst = it.user_list?.getOrNull(0)
                    val personSecond = it.user_list?.getOrNull(1)
                    val personThird = it.user_list?.getOrNull(2)
                    // 处理头像
                    personFirst?.let {
                        helper.setGone(R.id.item_room_block_movie_iv_person_1, true)
                        val avatarImgUrl = personFirst.avatar_imgurl
                        ImageLoader.showCircleImg(avatarImgUrl, helper.getView<ImageView>(R.id.item_room_block_movie_iv_person_1),
                                R.drawable.sy_drawable_default_head_photo, false)
                    } ?: helper.setGone(R.id.item_room_block_movie_iv_person_1, false)
                    personSecond?.let {
                        helper.setGone(R.id.item_room_block_movie_iv_person_2, true)
                        val avatarImgUrl = personSecond.avatar_imgurl
                        ImageLoader.showCircleImg(avatarImgUrl, helper.getView<ImageView>(R.id.item_room_block_movie_iv_person_2),
                                R.drawable.sy_drawable_default_head_photo, false)
                    } ?: helper.setGone(R.id.item_room_block_movie_iv_person_2, false)
                    personThird?.let {
                        helper.setGone(R.id.item_room_block_movie_iv_person_3, true)
                        val avatarImgUrl = personThird.avatar_imgurl
                        ImageLoader.showCircleImg(avatarImgUrl, helper.getView<ImageView>(R.id.item_room_block_movie_iv_person_3),
                                R.drawable.sy_drawable_default_head_photo, false)
                    } ?: helper.setGone(R.id.item_room_block_movie_iv_person_3, false)

                }

                // Both the more label and the whole card report clicks through the item-child
                // click listener.
                helper.addOnClickListener(R.id.item_room_block_movie_tv_more,
                        R.id.item_room_block_movie_layout)
            }
            else -> {
            }
        }
    }
}
