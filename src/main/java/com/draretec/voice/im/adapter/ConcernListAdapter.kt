/*
 * Binds a sectioned list of users into rows. Header sections show only a title, and the other
 * sections carry a SyUserBean drawn as avatar, name, ID, gender and age, level, live-room
 * indicator and online status. The section base adapter calls convertHead for headers and convert
 * for the rest, and both just forward to the protected bind methods. The showAddFriend flag is
 * fixed at construction and decides whether the follow button appears and how wide the name may
 * be. Taps on child views registered with addOnClickListener go to the adapter's child-click
 * callback rather than being handled here.
 */
package com.draretec.voice.im.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.im.R

class ConcernListAdapter(data: List<IMSection>, val showAddFriend: Boolean = false) :
        BaseSectionQuickAdapter<IMSection, BaseViewHolder>(R.layout.im_concern_list_item_view, R.layout.im_concern_list_header_view, data) {


    override fun convert(helper: BaseViewHolder?, item: IMSection?) {
        bindItem(helper, item)
    }

    override fun convertHead(helper: BaseViewHolder?, item: IMSection?) {
        bindHeader(helper, item)
    }

    /**
     * Shows the title only when the section is flagged as a header. The second step dereferences
     * section with !!, so a non-null holder needs a non-null section.
     */
    protected fun bindHeader(helper: BaseViewHolder?, section: IMSection?) {
        if (helper != null) {
            helper.setText(R.id.im_item_name, section?.header)
        }
        if (helper != null) {
            helper.setVisible(R.id.im_item_name, section!!.isHeader)
        }
    }

    protected fun bindItem(helper: BaseViewHolder?, section: IMSection?) {
        // Null holders or sections, and payloads that are not a SyUserBean, are left unbound. The
        // is-check also smart-casts t, so the fields below are read without a cast.
        if (helper != null && section != null && section.t is SyUserBean) {
            val userBean = section.t
            helper.setText(R.id.im_name, userBean.username)
                    .addOnClickListener(R.id.im_concern_content)
                    .addOnClickListener(R.id.im_concern_right)
            ImageLoader.showCircleImg(userBean.avatar_imgurl, helper.getView<ImageView>(R.id.avatar), R.drawable.sy_drawable_default_head_photo)
            // Falls back to userid when bestid is 0. For example, bestid 0 with userid 10086 shows
            // "10086", while bestid 888 shows "888".
            helper.setText(R.id.im_id_content, if (userBean.bestid == 0) userBean.userid.toString() else userBean.bestid.toString())

            val genderAgeLayout = helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)
            genderAgeLayout?.setGenderAge(userBean.gender, userBean.age)

            val vipLevelLayout = helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)
            vipLevelLayout?.setLevel(userBean.level)

            // 添加好友按钮是否显示
            if (showAddFriend) {
                // Each branch sets visibility and enabled state explicitly because rows are
                // recycled and would otherwise keep the previous user's button. A followed user
                // gets a disabled 已关注 label.
                helper.setVisible(R.id.add_friend, true)
                // 关注状态
                if (userBean.isConcern) {
                    helper.setText(R.id.add_friend, "已关注")
                    helper.setEnabled(R.id.add_friend, false)
                } else {
                    helper.setText(R.id.add_friend, "加好友")
                    helper.setEnabled(R.id.add_friend, true)
                }
                helper.addOnClickListener(R.id.add_friend)
            } else {
                helper.setVisible(R.id.add_friend, false)
            }

            // The name shrinks as more items share the row. Beside a live-room indicator it is
            // capped at 40 dp with the button or 80 dp without it; otherwise the cap is 100 dp or
            // 145 dp.
            if (userBean.is_streamer == 1 && userBean.streamer_roomid > 0) {
                // 直播间信息
                helper.setGone(R.id.im_ll_online_in_room, true)
                if (showAddFriend) { // 如果添加好友按钮存在，则名字的max宽度小点
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(40)
                } else {
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(80)
                }
            } else {
                helper.setGone(R.id.im_ll_online_in_room, false)
                if (showAddFriend) { // 如果添加好友按钮存在，则名字的max宽度小点
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(100)
                } else {
                    helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(145)
                }
            }

            helper.addOnClickListener(R.id.im_ll_online_in_room)
            // Codes 1, 3, 4 and 5 give a label and a colour, and any other code gives an empty
            // label, which hides the status view. For example, status 4 shows [直播中] and status 2
            // hides it.
            val onlineStatus = getUserStatusString(userBean.online_status)
            if (onlineStatus.isNotEmpty()) {
                helper.setGone(R.id.im_status, true)
                        .setTextColor(R.id.im_status, getUserStatusColor(userBean.online_status))
                        .setText(R.id.im_status, onlineStatus)
            } else {
                helper.setGone(R.id.im_status, false)
            }
            helper.addOnClickListener(R.id.avatar)
        }
    }

    /**
     * Returns 0 for unknown codes, but the caller only applies the colour when the label is
     * non-empty, so 0 is never used.
     */
    private fun getUserStatusColor(status: Int): Int {
        return when (status) {
            1 -> Color.parseColor("#ff319def")// 在线
            3 -> Color.parseColor("#ffff3169")// 语音中
            4 -> Color.parseColor("#ff6236ff")// 直播中
            5 -> Color.parseColor("#ff19d0d5")// 观影中
            else -> 0
        }
    }

    private fun getUserStatusString(status: Int): String {
        return when (status) {
            1 -> "[在线]"// 在线
            3 -> "[语音中]"// 语音中
            4 -> "[直播中]"// 直播中
            5 -> "[观影中]"// 观影中
            else -> ""
        }
    }
}
