package com.draretec.voice.common.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.R
import com.draretec.voice.common.ui.OnMomentClickListener
import com.draretec.voice.common.ui.SyNineGridView

/**
 * 一条动态：作者、文字、图片九宫格、视频封面、语音、点赞数与评论数。
 * 头像、打招呼、关注、直播标记、点赞、评论与整行点击交给列表的 child click；媒体点击交给 OnMomentClickListener
 */
open class SyMomentAdapter(data: List<SyMomentBean>,
                           private val onMomentClickListener: OnMomentClickListener? = null,
                           private val from: String = CommonConstants.MomentType.MOMENT_FROM_SQUARE)
    : BaseQuickAdapter<SyMomentBean, BaseViewHolder>(R.layout.common_item_moment_layout, data) {

    override fun convert(helper: BaseViewHolder, item: SyMomentBean?) {
        if (item == null) return
        val user = item.currentUser
        ImageLoader.showCircleImg(user?.avatar_imgurl, helper.getView(R.id.img_avatar))
        // One user's own feed needs no hello or follow, and neither do one's own moments.
        val isSelf = user != null && user.userid == SPManager.getCurrentUserInfo()?.userid
        val showActions = from != CommonConstants.MomentType.MOMENT_FROM_PERSON && !isSelf
        helper.setText(R.id.moment_user_name, user?.username)
                .setText(R.id.moment_publish_time, item.create_time)
                .setText(R.id.moment_content, item.content)
                .setGone(R.id.moment_content, !item.content.isNullOrEmpty())
                .setGone(R.id.iv_living_icon, item.streamer_roomid > 0)
                .setGone(R.id.btn_say_hello, showActions)
                .setGone(R.id.iv_concern_icon, showActions && !item.is_concern)
                .setText(R.id.tv_praise_number, "${item.like_quantity}")
                .setText(R.id.tv_comment_number, "${item.comment_quantity}")
                .addOnClickListener(R.id.img_avatar)
                .addOnClickListener(R.id.btn_say_hello)
                .addOnClickListener(R.id.iv_concern_icon)
                .addOnClickListener(R.id.iv_living_icon)
                .addOnClickListener(R.id.ll_praise_root)
                .addOnClickListener(R.id.ll_comment_root)
                .addOnClickListener(R.id.moment_item_root)
        helper.getView<View>(R.id.iv_praise_img).isSelected = item.like

        val pics = item.pics ?: emptyList()
        val grid = helper.getView<SyNineGridView>(R.id.moment_nine_grid)
        grid.visibility = if (pics.isEmpty()) View.GONE else View.VISIBLE
        grid.setAdapter(SyNineImageAdapter(helper.itemView.context, pics))
        grid.onItemClickListener = { index -> onMomentClickListener?.onImageViewClick(pics, index) }

        val video = item.video
        val cover = helper.getView<ImageView>(R.id.moment_video_cover)
        cover.visibility = if (video.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!video.isNullOrEmpty()) {
            ImageLoader.showImg(item.video_cover, cover, needCenterCrop = true)
            cover.setOnClickListener { onMomentClickListener?.onVideoClick(video, item.video_cover) }
        }

        val voice = item.voice
        val audioLayout = helper.getView<View>(R.id.moment_audio_layout)
        audioLayout.visibility = if (voice.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The list counts audio time in tenths of a second; the tag keeps the full length.
        val timeView = helper.getView<TextView>(R.id.moment_audio_time)
        timeView.tag = item.voice_dur * 10
        timeView.text = AppUtil.showVoiceTime(item.voice_dur * 10)
        helper.getView<View>(R.id.moment_audio_controller).setBackgroundResource(R.drawable.moment_audio_play)
        audioLayout.setOnClickListener {
            if (!voice.isNullOrEmpty()) onMomentClickListener?.onAudioClick(voice, audioLayout)
        }
    }
}
