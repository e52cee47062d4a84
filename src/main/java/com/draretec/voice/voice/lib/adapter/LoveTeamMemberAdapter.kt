package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.LoveTeamFansBean

/**
 * 真爱团成员：头像、名字、亲密度；点一行看资料，长按踢出（item child 事件）
 */
class LoveTeamMemberAdapter(data: List<LoveTeamFansBean>) :
    BaseQuickAdapter<LoveTeamFansBean, BaseViewHolder>(R.layout.item_love_team_member, data) {

    override fun convert(helper: BaseViewHolder, item: LoveTeamFansBean) {
        ImageLoader.showCircleImg(item.avatar_image, helper.getView(R.id.love_team_member_icon), R.drawable.sy_drawable_default_head_photo)
        helper.setText(R.id.love_team_member_title, item.name)
        helper.setText(R.id.love_team_member_qmd_num, item.close_score)
        helper.addOnClickListener(R.id.love_team_member_layout)
        helper.addOnLongClickListener(R.id.love_team_member_layout)
    }
}
