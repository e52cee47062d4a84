/*
 * Binds each followed-user entry into an item_my_follow row. The row shows the user's name,
 * circular avatar, numeric id, gender and age, VIP level, and a select or unselect icon taken from
 * the entry's isSelect flag. convert only forwards to bindItem. bindItem writes nothing when the
 * holder, the entry or the nested user is missing.
 */
package com.draretec.voice.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.MyFollowUserBean

class MyFollowAdapter(data: List<MyFollowUserBean>) : BaseQuickAdapter<MyFollowUserBean, BaseViewHolder>(R.layout.item_my_follow, data) {

    override fun convert(helper: BaseViewHolder?, item: MyFollowUserBean?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, itemData: MyFollowUserBean?) {
        if (helper == null || itemData == null) {
            return
        }
        // Each early return leaves a recycled row showing whatever the previous entry bound into
        // it.
        if (itemData.syUser == null) {
            return
        }
        if (itemData.syUser !is SyUserBean) {
            return
        }
        // The non-null assertion is backed by the null and type checks just above.
        val syUser = itemData.syUser!!
        helper.setText(R.id.my_fllow_name, syUser.username)
        val imAvatar = helper.getView<ImageView>(R.id.my_fllow_avatar)
        ImageLoader.showCircleImg(syUser.avatar_imgurl, imAvatar, R.drawable.sy_drawable_default_head_photo)
        helper.setText(R.id.my_fllow_id_content, syUser.userid.toString())
        helper.getView<GenderAgeView>(R.id.my_fllow_gender_age_layout)?.setGenderAge(syUser.gender, syUser.age)
        helper.getView<SyVipLevelView>(R.id.my_fllow_viplevel_layout)?.level = syUser.level
        // Both branches set the icon, so a recycled row never keeps the previous entry's selection
        // state.
        if (itemData.isSelect) {
            helper.getView<ImageView>(R.id.my_fllow_iv_select)
                    .setBackgroundResource(R.drawable.mine_icon_my_follow_select)
        } else {
            helper.getView<ImageView>(R.id.my_fllow_iv_select)
                    .setBackgroundResource(R.drawable.mine_icon_my_follow_unselect)
        }

    }
}
