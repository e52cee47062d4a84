/*
 * Binds one comment or like notification to a list row. The row shows the other user's name,
 * badges and avatar, a reply line that depends on whether this adapter lists comments or likes,
 * the moment's time, and a thumbnail or text preview of the moment. type is fixed per adapter and
 * checked on every bind; convert delegates to convertBundle.
 */
package com.draretec.voice.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.CommentBundle

class MomentMessageAdapter(data:MutableList<CommentBundle>,val type:String) : BaseQuickAdapter<CommentBundle, BaseViewHolder>(R.layout.mine_item_message_moment, data){
    //1 是评论 2 是赞
    override fun convert(helper: BaseViewHolder, item: CommentBundle) {
        convertBundle(helper,item)
    }

    protected fun convertBundle(helper: BaseViewHolder, bundle: CommentBundle) {
        // If comment_userinfo is missing, the name is null and the age and level below fall back
        // to 0.
        helper.setText(R.id.name,bundle.comment_userinfo?.username).addOnClickListener(R.id.item_message_moment)
        val genderage = helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)
        genderage?.apply {
            setGenderAge(bundle.comment_userinfo?.gender,bundle.comment_userinfo?.age?:0)
        }
        val viplevel = helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)
        viplevel?.apply {
            setLevel(bundle.comment_userinfo?.level?:0)
        }
        ImageLoader.showCircleImg(bundle.comment_userinfo?.avatar_imgurl,helper.getView(R.id.avatar),R.drawable.sy_drawable_default_head_photo)
        // A type other than "1" or "2" leaves the reply text, heart and unread marker as the
        // recycled row had them.
        if (type == "1"){
            helper.setText(R.id.moment_msg_reply,bundle.comment?.content)
            (helper.getView(R.id.moment_msg_reply) as TextView).setMaxWidth(DensityUtils.dp2px(196f))
            helper.setVisible(R.id.heart,false)
            helper.setVisible(R.id.moment_msg_unread,false)
        }else if (type == "2"){
            // For likes, the reply text and heart are set only when the bundle carries a comment.
            if (bundle.comment != null ){
                helper.setText(R.id.moment_msg_reply,"赞了你的动态")
                (helper.getView(R.id.moment_msg_reply) as TextView).setMaxWidth(DensityUtils.dp2px(180f))
                helper.setVisible(R.id.heart,true)
            }
            helper.setVisible(R.id.moment_msg_unread,false)
        }
        helper.setText(R.id.moment_msg_time,bundle.moment?.create_time)
        // The preview uses the first non-empty field in this order: picture, video cover, voice,
        // then movie room. A moment with both a picture and a cover shows the picture with the
        // image tag.
        if (bundle.moment?.pic_1?.length?:0 > 0){
            helper.setVisible(R.id.media_type,true)
            helper.setImageResource(R.id.media_type,R.drawable.moment_media_img)
            helper.setVisible(R.id.moment_img_first,true)
            helper.setVisible(R.id.moment_msg_content,false)
            ImageLoader.showImgWithOptions(bundle.moment?.pic_1,helper.getView(R.id.moment_img_first))
            ImageLoader.showRoundedTagImg(bundle.moment?.pic_1,helper.getView(R.id.moment_img_first),10,centerCrop = true)
        }else if(bundle.moment?.video_cover?.length?:0 > 0){
            helper.setVisible(R.id.media_type,true)
            helper.setImageResource(R.id.media_type,R.drawable.moment_media_video)
            helper.setVisible(R.id.moment_img_first,true)
            helper.setVisible(R.id.moment_msg_content,false)
            ImageLoader.showRoundedTagImg(bundle.moment?.video_cover,helper.getView(R.id.moment_img_first),10,centerCrop = true)
        }else if(bundle.moment?.voice?.length?:0 > 0){
            helper.setVisible(R.id.media_type,false)
            helper.setVisible(R.id.moment_img_first,true)
            helper.setVisible(R.id.moment_msg_content,false)
            ImageLoader.showRoundedResImg(R.drawable.moment_media_voice,helper.getView(R.id.moment_img_first),10,R.drawable.moment_media_voice)
        }else if(bundle.moment?.movie_room_id?.toIntOrNull()?:0 > 0){
            helper.setVisible(R.id.media_type,false)
            helper.setVisible(R.id.moment_img_first,true)
            helper.setVisible(R.id.moment_msg_content,false)
            ImageLoader.showRoundedResImg(R.drawable.moment_media_movie,helper.getView(R.id.moment_img_first),10,R.drawable.moment_media_movie)
        }else{
            helper.setVisible(R.id.media_type,false)
            helper.setVisible(R.id.moment_img_first,false)
            helper.setVisible(R.id.moment_msg_content,true)
            helper.setText(R.id.moment_msg_content,bundle.moment?.content)
        }
    }
}
