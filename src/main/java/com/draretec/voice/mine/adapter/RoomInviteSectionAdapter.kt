/*
 * Sectioned form of the room-invite list. Entries whose header flag is set are inflated from
 * room_invite_header_view and bound by convertHead. All other entries use
 * room_invite_list_item_view and are bound by convert. Header binding writes the section title and
 * shows it only when isHeader is true. Item binding unwraps the SyUserBean held in the entry's t
 * field and fills the row with the same name, avatar, gender and age, VIP level, invite-button and
 * status-tag logic as RoomInviteAdapter. The item binding also registers the same child clicks.
 */
package com.draretec.voice.mine.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R

/**
 * Like RoomInviteAdapter, invite state comes from invitedUsers at bind time, so rows reflect a
 * changed set only once rebound.
 */
class RoomInviteSectionAdapter(data: List<IMSection>, val showAddFriend: Boolean = false, val invitedUsers :Set<Int>)
    : BaseSectionQuickAdapter<IMSection, BaseViewHolder>(R.layout.room_invite_list_item_view,
        R.layout.room_invite_header_view, data) {

    override fun convert(holder: BaseViewHolder?, item: IMSection?) {
        bindItem(holder, item)
    }

    override fun convertHead(helper: BaseViewHolder?, item: IMSection?) {
        bindHeader(helper, item)
    }

    protected fun bindHeader(helper: BaseViewHolder?, item: IMSection?) {
        helper?.setText(R.id.im_item_name, item?.header)
        // Unlike the safe calls on the line above, this line asserts that both the entry and its
        // isHeader flag are non-null.
        helper?.setVisible(R.id.im_item_name, item!!.isHeader!!)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: IMSection?) {
        // Header entries carry no user in t, so this check also keeps header-shaped data out of
        // the item layout. A skipped row keeps its previous content.
        if (helper == null || item?.t == null) {
            return
        }
        if (item.t !is SyUserBean) {
            return
        }
        item.t?.let {
            helper.setText(R.id.im_name, it.username)
                    .addOnClickListener(R.id.im_concern_content)
                    .addOnClickListener(R.id.im_concern_right)

            val ivAvatar = helper.getView<ImageView>(R.id.avatar)
            ImageLoader.showCircleImg(it.avatar_imgurl, ivAvatar, R.drawable.sy_drawable_default_head_photo)
            helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)?.setGenderAge(it.gender, it.age)
            helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)?.level = it.level

            if (showAddFriend) {
                helper.setVisible(R.id.add_friend, true)
                // For example, userid 42 present in invitedUsers shows a disabled "已邀请" button.
                // Otherwise the button reads "邀请" and is enabled.
                if(invitedUsers.contains(it.userid)){
                    helper.setText(R.id.add_friend, "已邀请")
                    helper.setEnabled(R.id.add_friend, false)
                } else {
                    helper.setText(R.id.add_friend, "邀请")
                    helper.setEnabled(R.id.add_friend, true)
                }
                helper.addOnClickListener(R.id.add_friend)
            } else {
                helper.setVisible(R.id.add_friend, false)
            }

            val userStatus = getUserStatusString(it.online_status)
            // An empty label removes the status view entirely, so its colour is set only for the
            // four known codes.
            if (userStatus.isNotEmpty()) {
                helper.setGone(R.id.im_status, true)
                helper.setTextColor(R.id.im_status, getUserStatusColor(it.online_status))
                helper.setText(R.id.im_status, userStatus)
            } else {
                helper.setGone(R.id.im_status, false)
            }

            helper.addOnClickListener(R.id.avatar)
        }
    }

    /**
     * The 0 fallback is never reached from bindItem, because that path hides the tag first.
     */
    private fun getUserStatusColor(status: Int): Int {
        return when (status) {
            1 -> Color.parseColor("#ff319def")
            3 -> Color.parseColor("#ffff3169")
            4 -> Color.parseColor("#ff6236ff")
            5 -> Color.parseColor("#ff19d0d5")
            else -> 0
        }
    }

    /**
     * The codes here must stay in step with getUserStatusColor, since bindItem only colours a tag
     * whose label is non-empty.
     */
    private fun getUserStatusString(status: Int): String {
        return when (status) {
            1 -> "[在线]"
            3 -> "[语音中]"
            4 -> "[直播中]"
            5 -> "[观影中]"
            else -> ""
        }
    }
}
