/*
 * Binds each moment comment into one row: avatar, name, time, emoji text and gender/age, plus an
 * optional reply row for the user being answered. Taps on the avatar and reply button and long
 * presses on the row are registered on every bind and reach the adapter's item-child click
 * listeners. Views are reused, so each branch of the reply check sets both visibility and name
 * widths again.
 */
package com.draretec.voice.common.widget

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyMomentCommentBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.common.R
import com.vanniktech.emoji.EmojiTextView

class SyMomentCommentsAdapter(data: List<SyMomentCommentBean>)
    : BaseQuickAdapter<SyMomentCommentBean, BaseViewHolder>(R.layout.common_item_moment_comments_adapter_layout, data) {

    override fun convert(helper: BaseViewHolder, item: SyMomentCommentBean?) {
        if (item == null) return
        // Runs before any field is read below; a null item has already returned above.
        item?.build()
        helper.apply {
            //用户头像
            ImageLoader.showCircleImg(item?.getCurrentUser()?.avatar_imgurl,getView(R.id.img_avatar))
            //用户名
            setText(R.id.txt_user_name,item?.getCurrentUser()?.username)
            //预览时间
            setText(R.id.txt_publish_time,item?.create_time)
            //预览内容
            getView<EmojiTextView>(R.id.txt_content)?.setText(item?.content)
            //性别年纪
            getView<GenderAgeView>(R.id.gender_view)?.setGenderAge(item?.gender, item?.birthday?.toIntOrNull() ?: 0)
            // Registered on every bind because BaseQuickAdapter only forwards clicks for child ids
            // added through the holder.
            addOnClickListener(R.id.img_avatar)
            // 评论按钮点击
            addOnClickListener(R.id.cmt_reply)
            // 长按列表项
            addOnLongClickListener(R.id.comment_root)
        }
        // The reply row needs a parent user with a positive userid, so a parent whose userid is 0
        // is shown as a plain comment.
        val puser = item?.comment_puser
        if (puser != null && puser.userid > 0) {
            // 显示被评论用户的信息
            helper.apply {
                // 显示回复布局
                setVisible(R.id.reply_container, true)
                setText(R.id.reply_to_name, puser.username)
                // Unlike the commenter's birthday, the replied-to user's age is passed as it is.
                getView<GenderAgeView>(R.id.reply_to_gender)?.setGenderAge(puser.gender, puser.age)
                // 根据回复内容调整名称宽度
                getView<TextView>(R.id.reply_to_name).maxWidth = DensityUtils.dp2px(65f)
                getView<TextView>(R.id.txt_user_name).maxWidth = DensityUtils.dp2px(65f)
            }

        } else {
            // 不显示被评论用户信息
            helper.setVisible(R.id.reply_container, false)
            // Restores the uncapped width because this holder may have been capped by an earlier
            // reply row; without it, a plain comment in a reused view would stay cut at 65 dp.
            helper.getView<TextView>(R.id.txt_user_name).maxWidth = Int.MAX_VALUE
            helper.getView<TextView>(R.id.reply_to_name).maxWidth = Int.MAX_VALUE
        }

    }
}
