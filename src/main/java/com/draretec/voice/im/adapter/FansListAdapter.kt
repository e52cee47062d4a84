/*
 * Binds a flat list of SyUserBean into fan rows showing avatar, name, follow time, gender and age,
 * level and a live-room indicator. convert forwards to the protected bindItem. The showAddFriend
 * flag, fixed at construction, decides whether a follow button may appear and how much width the
 * name gets. The online-status view is always hidden in these rows.
 */
package com.draretec.voice.im.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.im.R

class FansListAdapter(data: List<SyUserBean>, private val showAddFriend: Boolean = true) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.im_fans_list_item_view, data) {
    /**
     * These status codes are numbered differently from the ones ConcernListAdapter uses, so the
     * same value can stand for a different status there.
     */
    companion object {
        const val STATUS_ONLINE = 1// 1：在线
        const val STATUS_BROADCASTING = 2// 2：直播中
        const val STATUS_WATCHING_MOVIE = 3// 3：观影中
        const val STATUS_ON_MIC = 4// 4：语音中
    }

    override fun convert(helper: BaseViewHolder?, item: SyUserBean?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, userBean: SyUserBean?) {
        if (helper != null && userBean != null) {
            // Drops the vertical-centre rule from the name block's params and shows the ID line.
            // The cast throws unless the layout params are RelativeLayout.LayoutParams.
            val nameLayout = helper.getView<View>(R.id.im_name_layout)
            (nameLayout.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_VERTICAL)
            helper.setVisible(R.id.im_id_content, true)
            helper.setText(R.id.im_name, userBean.username)
                    .addOnClickListener(R.id.im_concern_content)
                    .addOnClickListener(R.id.im_concern_right)
            ImageLoader.showCircleImg(userBean.avatar_imgurl, helper.getView<ImageView>(R.id.avatar), R.drawable.sy_drawable_default_head_photo)
            // The ID slot holds the follow time, not a user ID.
            helper.setText(R.id.im_id_content, userBean.concern_time)

            val genderAgeLayout = helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)
            genderAgeLayout?.setGenderAge(userBean.gender, userBean.age)

            val vipLevelLayout = helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)
            vipLevelLayout?.setLevel(userBean.level)

            // A user who is already a friend (isfriend 1) or already followed gets the button
            // hidden, so the 已关注 text is set but never seen; anyone else sees 关注. Both states are
            // set explicitly because rows are recycled.
            if (showAddFriend){
                // 关注状态
                if (userBean.isfriend == 1 || userBean.isConcern) {
                    helper.setVisible(R.id.add_friend,false)
                    helper.setText(R.id.add_friend, "已关注")
                } else {
                    helper.setVisible(R.id.add_friend,true)
                    helper.setText(R.id.add_friend, "关注")
                }
                helper.addOnClickListener(R.id.add_friend)
            }else{
                helper.setVisible(R.id.add_friend, false)
            }

            // Uses the same name caps as the follow list: 40 or 80 dp beside a live-room indicator
            // and 100 or 145 dp without one, with the smaller value when the button may show.
            if (userBean.is_streamer == 1 && userBean.streamer_roomid > 0){
                // 直播间信息
                helper.setGone(R.id.im_ll_online_in_room, true)
                if (showAddFriend){ // 如果添加好友按钮存在，则名字的max宽度小点
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(40)
                }else{
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(80)
                }
            }else{
                helper.setGone(R.id.im_ll_online_in_room, false)
                if (showAddFriend){ // 如果添加好友按钮存在，则名字的max宽度小点
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(100)
                }else{
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(145)
                }
            }

            helper.addOnClickListener(R.id.im_ll_online_in_room)
            // Forced to GONE on every bind, so recycled rows never show a status.
            val userStatus = helper.getView<View>(R.id.im_status)
            userStatus.visibility = View.GONE
            helper.addOnClickListener(R.id.avatar)
        }
    }

    private fun getUserStatusColor(status: Int): Int {
        return when (status) {
            STATUS_ONLINE -> Color.parseColor("#ff319def")
            STATUS_BROADCASTING -> Color.parseColor("#ffff3169")
            STATUS_WATCHING_MOVIE -> Color.parseColor("#ff19d0d5")
            STATUS_ON_MIC -> Color.parseColor("#ff6236ff")
            else -> 0
        }
    }

    /**
     * Unknown codes give an empty label. Code 2 maps to [直播中] here, while in ConcernListAdapter
     * code 2 maps to nothing.
     */
    private fun getUserStatusString(status: Int): String {
        return when (status) {
            STATUS_ONLINE -> "[在线]"
            STATUS_BROADCASTING -> "[直播中]"
            STATUS_WATCHING_MOVIE -> "[观影中]"
            STATUS_ON_MIC -> "[语音中]"
            else -> ""
        }
    }
}
