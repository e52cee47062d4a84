/*
 * Binds SyUserBean rows for a concern list and keeps a multi-select set keyed by userid. convert
 * hands each row to convertUser, which fills in the name, avatar, ID badge, gender and age, level
 * and check icon. The check icon depends on whether the row's userid is in selectedUsers.
 * toggleSelection only changes that set and does not notify the adapter, so the icon updates only
 * once the row is bound again.
 */
package com.draretec.voice.share.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.BestIDView
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.share.R

class SelectFriendConcernAdapter(data: List<SyUserBean>) : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.share_item_select_user_concern, data) {
    override fun convert(helper: BaseViewHolder?, item: SyUserBean?) {
        convertUser(helper, item)
    }

    /**
     * Membership is decided by userid, not by object identity, and toggling keeps each userid in
     * the list at most once.
     */
    private val selectedUsers = mutableListOf<SyUserBean>()

    /**
     * A linear scan finds a match by userid. For example, toggling user 5 twice adds it and then
     * removes it again.
     */
    fun toggleSelection(user: SyUserBean) {
        val user_id = user.userid
        var index = -1
        for (i in selectedUsers.indices) {
            if (selectedUsers[i].userid == user_id) {
                index = i
                break
            }
        }
        if (index == -1) {
            selectedUsers.add(user)
        } else {
            selectedUsers.removeAt(index)
        }

    }

    /**
     * Returns the same list that toggleSelection changes, so later toggles show through the
     * returned reference.
     */
    fun getSelectedUsers(): List<SyUserBean> {
        return selectedUsers
    }

    fun getSelectNum(): Int {
        return selectedUsers.size
    }

    protected fun convertUser(helper: BaseViewHolder?, bean: SyUserBean?) {
        if (helper == null || bean == null) return
        helper.setText(R.id.item_concern_name, bean.username)

        ImageLoader.showCircleImg(bean.avatar_imgurl, helper.getView<ImageView>(R.id.item_concern_avatar), R.drawable.sy_drawable_default_head_photo)

        // A bestid of 0 means there is none, so the plain userid is shown instead. With bestid 0
        // and userid 123, the text is "123".
        val contentId = if (bean.bestid == 0) bean.userid else bean.bestid
        helper.setText(R.id.item_concern_id_content, contentId.toString())

        //处理bestID
        if (bean.bestid != 0) {
            // setGone(id, true) shows a view and false hides it. With a bestid, the plain ID text
            // and its tag are hidden and the BestIDView is shown.
            helper.setGone(R.id.item_concern_id_content, false)
            helper.setGone(R.id.item_concern_id_tag, false)
            helper.setGone(R.id.item_concern_best_id, true)
            //设置bestID
            helper.getView<BestIDView>(R.id.item_concern_best_id).setBestId(bean.bestid.toString())
        } else {
            helper.setGone(R.id.item_concern_id_content, true)
            helper.setGone(R.id.item_concern_id_tag, true)
            helper.setGone(R.id.item_concern_best_id, false)
            val content = if (bean.bestid == 0) bean.userid else bean.bestid
            helper.setText(R.id.item_concern_id_content, content.toString())
        }
        helper.getView<GenderAgeView>(R.id.item_concern_gender_age_layout)?.setGenderAge(bean.gender, bean.age)
        helper.getView<SyVipLevelView>(R.id.item_concern_viplevel_layout)?.setLevel(bean.level)

        // The row is checked only if its userid is in the selection. The early return stops the
        // unchecked icon below from overwriting the checked one.
        var index = -1
        if (!selectedUsers.isNullOrEmpty()) {
            for (i in selectedUsers.indices) {
                if (selectedUsers[i].userid == bean.userid) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                ImageLoader.showRoundedResImg(R.drawable.sy_select_friend_check, helper.getView<ImageView>(R.id.item_concern_select), 0, R.drawable.sy_select_friend_check)
                return
            }
        }
        ImageLoader.showRoundedResImg(R.drawable.sy_select_friend_uncheck, helper.getView<ImageView>(R.id.item_concern_select), 0, R.drawable.sy_select_friend_uncheck)
    }
}
