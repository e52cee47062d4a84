package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.voice.lib.R

/**
 * 搜索到的用户，行与关注列表相同；showAddFriend 时显示关注按钮，已关注的不可再点
 */
class SearchResultAdapter(data: List<SyUserBean>, private val showAddFriend: Boolean = false) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.im_concern_list_item_view, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean?) {
        val user = item ?: return
        helper.setText(R.id.im_name, user.username)
                .setText(R.id.im_id_content, if (user.bestid == 0) user.userid.toString() else user.bestid.toString())
                .setGone(R.id.im_status, false)
                .setGone(R.id.im_ll_online_in_room, user.is_streamer == 1 && user.streamer_roomid > 0)
                .setGone(R.id.add_friend, showAddFriend)
                .setText(R.id.add_friend, if (user.isConcern) "已关注" else "加好友")
                .setEnabled(R.id.add_friend, !user.isConcern)
                .addOnClickListener(R.id.im_concern_content, R.id.avatar, R.id.im_ll_online_in_room, R.id.add_friend)
        ImageLoader.showCircleImg(user.avatar_imgurl, helper.getView<ImageView>(R.id.avatar), R.drawable.sy_drawable_default_head_photo)
        helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout).setGenderAge(user.gender, user.age)
        helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout).setLevel(user.level)
    }
}
