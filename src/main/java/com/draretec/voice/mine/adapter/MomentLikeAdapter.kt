/*
 * Binds a user who liked a moment to one list row. The row shows the name and circular avatar, an
 * ID that prefers the best ID over the plain user ID, gender/age and VIP level badges, and an
 * in-room indicator for streamers. convert delegates to the open convertUser, so subclasses can
 * override it to change how a row is filled.
 */
package com.draretec.voice.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.BestIDView
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R

open class MomentLikeAdapter(data: List<SyUserBean>) : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_moment_like, data){
    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        convertUser(helper,item)
    }

    protected open fun convertUser(helper: BaseViewHolder, data: SyUserBean) {
        run {
            helper.setText(R.id.im_name, data.username)
            val avatarUrl = data.avatar_imgurl
            ImageLoader.showCircleImg(avatarUrl, helper.getView(R.id.avatar), R.drawable.sy_drawable_default_head_photo)
            // A non-zero bestid wins; a user with bestid 0 and userid 123 shows 123.
            val id:Int?
            if (data.bestid != 0) {
                id = data.bestid
            } else {
                id = data.userid
            }
            helper.setText(R.id.im_id_content, id?.toString())
            // setGone(id, true) shows a view and false hides it. A best ID therefore shows only
            // the BestIDView, while a plain ID shows the text field and its tag.
            if (data.bestid != 0){
                helper.setGone(R.id.im_id_content, false)
                helper.setGone(R.id.im_id_tag, false)
                helper.setGone(R.id.im_best_id,true)
                helper.getView<BestIDView>(R.id.im_best_id).setBestId(data.bestid.toString())
            }else{
                helper.setGone(R.id.im_id_content, true)
                helper.setGone(R.id.im_id_tag, true)
                helper.setGone(R.id.im_best_id,false)
                helper.setText(R.id.im_id_content, if (data.bestid != 0) data.bestid?.toString() else data.userid?.toString())
            }
            val genderage: GenderAgeView? = helper.getView(R.id.im_ll_gender_age_layout)
            genderage?.apply {
                setGenderAge(data.gender, data.age)
            }
            val viplevel : SyVipLevelView? = helper.getView(R.id.im_ll_viplevel_layout)
            viplevel?.apply {
                setLevel(data.level)
            }
            // Only streamers whose room id is positive get the in-room indicator. Their name width
            // is cut from 200dp to 100dp to leave room for it.
            if (data.is_streamer == 1 && data.streamer_roomid > 0) {
                helper.setGone(R.id.im_ll_online_in_room, true)
                (helper.getView(R.id.im_name) as TextView).setMaxWidth(DensityUtils.dp2px(100))
            } else {
                helper.setGone(R.id.im_ll_online_in_room, false)
                (helper.getView(R.id.im_name) as TextView).setMaxWidth(DensityUtils.dp2px(200))
            }
            // Taps on these two child views go to the adapter's child-click listener rather than
            // the row click.
            helper.addOnClickListener(R.id.im_ll_online_in_room)
            helper.addOnClickListener(R.id.im_concern_content)
        }
    }
}
