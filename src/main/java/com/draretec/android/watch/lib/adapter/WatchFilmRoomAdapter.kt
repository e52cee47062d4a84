/*
 * Adapter that turns each RoomBean into a card in a list. When a view holder is created, its card
 * root is sized to the screen width less 15dp on each side, with height set by a fixed ratio. Each
 * bind first hides the user views, then fills in the type label, title, cinema icon and cover
 * image. If the room has users, it shows up to four overlapping round avatars plus name and count
 * text. Clicks on the card root go to the host through the adapter's child-click listener.
 */
package com.draretec.android.watch.lib.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

class WatchFilmRoomAdapter(data: MutableList<RoomBean>): BaseQuickAdapter<RoomBean,BaseViewHolder>(R.layout.item_watch_film,data){
    override fun convert(helper: BaseViewHolder, item: RoomBean?) {
        bindRoom(helper,item)
    }
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val defViewHolder = super.onCreateDefViewHolder(parent, viewType)
        val roomRoot = defViewHolder.getView<ViewGroup>(R.id.item_room_root)
        val layoutParams = roomRoot.layoutParams
        layoutParams.width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px( 15F) * 2
        // If the screen is 1080px and dp2px(15F) is 45px, the width is 1080 − 90 = 990 and the
        // height is 990 × 0.4985507 ≈ 493.
        layoutParams.height = (layoutParams.width * whRatio).toInt()
        return defViewHolder
    }
    // height / width ratio of a room item
    private val    whRatio:Float by lazy {
        0.4985507F
    }
    protected fun bindRoom(helper: BaseViewHolder?, bean: RoomBean?) {
        if (helper != null) {
            // Holders are recycled, so the user views are hidden first. Otherwise a room with no
            // users would still show the previous room's avatars.
            helper.setVisible(R.id.user_heads_container,false)
            helper.setVisible(R.id.user_names,false)
            helper.setVisible(R.id.user_sex,false)
            helper.setVisible(R.id.user_nums,false)
            if (bean != null) {
                // The video type is checked before people_limit. If no branch matches, room_type
                // keeps whatever text it already had.
                if (bean.type == ARouterConstants.RoomType.ROOM_TYPE_VIDEO){//助眠厅
                    helper.setText(R.id.room_type, "•" + "助眠厅")
                } else if (bean.people_limit == WatchConstants.multiPeopleLimit) {//多人
                    helper.setText(R.id.room_type, "•" + "多人观影")
                } else if (bean.people_limit == WatchConstants.twoPeopleLimit) {//两人
                    helper.setText(R.id.room_type, "•" + "两人观影")
                }
            }
            helper.setText(R.id.film_name, bean?.name.toString())
            // The cinema icon is shown only when type equals 8. Every other bind hides it again.
            if(bean != null && bean.type == 8){//电影院
                helper.setVisible(R.id.roomtype_icon_cinema,true)
            }else{
                helper.setVisible(R.id.roomtype_icon_cinema,false)
            }
            ImageLoader.showImg(
                    bean?.picW16h9
                    , helper.getView<View>(R.id.film_cover) as ImageView,
                    R.drawable.item_film_default_bg,
                    scaleType = ImageView.ScaleType.CENTER_CROP)
            bean?.user_list?.let{
                if (it.isNotEmpty()){
                    helper.setVisible(R.id.user_heads_container,true)
                    helper.setVisible(R.id.user_names,true)
                    helper.setGone(R.id.user_sex, false)
                    helper.setVisible(R.id.user_nums,true)
                    val container = helper.getView<FrameLayout>(R.id.user_heads_container)
                    // A recycled container still holds the avatars added last time, so it is
                    // emptied before new ones are added.
                    container.removeAllViews()
                    // Each avatar URL is kept in the view's tag so the loader below can read it
                    // back.
                    bean.user_list?.take(4)?.map{
                        ImageView(mContext)
                                .apply {
                                    tag = it.avatar_imgurl
                                }
                    }?.forEachIndexed { index, imageView ->
                        val width:Int = if(index == 0){
                            DensityUtils.dp2px(30.0f)
                        }else{
                            DensityUtils.dp2px(24.0f)
                        }
                        FrameLayout.LayoutParams(width,width).apply {
                            gravity = Gravity.BOTTOM
                            leftMargin = index * DensityUtils.dp2px(20.0f)
                            // Each new avatar is inserted at child index 0, so it draws beneath
                            // the ones added before it. The first, largest avatar ends up on top.
                            container.addView(imageView, 0, this)
                            ImageLoader.showCircleImg(imageView.tag.toString(), imageView, R.drawable.sy_drawable_default_head_photo)
                        }

                    }
                    // setGone(id, true) makes the view visible. has_more therefore appears only
                    // when the list holds more than four users.
                    if (bean.user_list?.size ?: 0 > 4){
                        helper.setGone(R.id.has_more,true)
                    }else{
                        helper.setGone(R.id.has_more,false)
                    }
                    helper.setText(R.id.user_names,bean.user_list?.lastOrNull()?.username.toString())
                    // The count comes from concurrentUser, not from the size of user_list.
                    helper.setText(R.id.user_nums,"等${bean.concurrentUser}人")
                }

            }
            helper.addOnClickListener(R.id.item_room_root)
        }
    }

}
