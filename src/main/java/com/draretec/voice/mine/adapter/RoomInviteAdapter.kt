/*
 * Binds SyUserBean rows for a room-invite list. Each row shows the name, circular avatar, gender
 * and age, VIP level, an optional invite button and an online-status tag. The adapter registers
 * child clicks on the two concern areas, the avatar and, when shown, the invite button, so the
 * adapter's child-click listener receives them. The two private status lookups map the same codes
 * (1, 3, 4, 5), so each status label always has a matching colour.
 */
package com.draretec.voice.mine.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R

/**
 * invitedUsers is read only while a row binds. A row shows a change in the set only after the row
 * is rebound, for example through notifyItemChanged.
 */
class RoomInviteAdapter(data: List<SyUserBean>, private val showAddFriend: Boolean = false, val invitedUsers :Set<Int>)
    : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.room_invite_list_item_view, data) {

    override fun convert(holder: BaseViewHolder, item: SyUserBean) {
        bindUser(holder, item)
    }


    protected fun bindUser(helper: BaseViewHolder, item: SyUserBean) {
        helper.setText(R.id.im_name, item.username)
                .addOnClickListener(R.id.im_concern_content)
                .addOnClickListener(R.id.im_concern_right)

        val ivAvatar = helper.getView<ImageView>(R.id.avatar)
        ImageLoader.showCircleImg(item.avatar_imgurl, ivAvatar, R.drawable.sy_drawable_default_head_photo)
        helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)?.setGenderAge(item.gender, item.age)
        helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)?.level = item.level

        // When showAddFriend is false, the invite button is hidden and gets no click listener.
        if (showAddFriend) {
            helper.setVisible(R.id.add_friend, true)
            // A user whose userid is in invitedUsers, say 42, gets "已邀请" with the button disabled.
            // Everyone else gets an enabled "邀请" button.
            if(invitedUsers.contains(item.userid)){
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

        // Any code outside 1, 3, 4 and 5 yields an empty label, and the tag is removed from
        // layout.
        val userStatus = getUserStatusString(item.online_status)
        if (userStatus.isNotEmpty()) {
            helper.setGone(R.id.im_status, true)
            helper.setTextColor(R.id.im_status, getUserStatusColor(item.online_status))
            helper.setText(R.id.im_status, userStatus)
        } else {
            helper.setGone(R.id.im_status, false)
        }

        helper.addOnClickListener(R.id.avatar)
    }

    /**
     * This is called only after a non-empty label is found, so the 0 fallback is never applied to
     * the tag from bindUser.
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
     * Code 2 and any unlisted code map to an empty string, which bindUser treats as "no status".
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
