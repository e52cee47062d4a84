/*
 * Shows each LoveTeamFansBean as one row with its avatar, name, close_score and a SyTrueLoveView
 * badge. The badge's name comes from a single adapter-wide value set through setFansLoveName,
 * while its level comes from each bean.
 */
package com.draretec.video.lib.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.video.lib.R
import com.draretec.voice.voice.lib.bean.LoveTeamFansBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.SyTrueLoveView

class LoveTeamMemberAdapter(dataList: List<LoveTeamFansBean>) : BaseQuickAdapter<LoveTeamFansBean, BaseViewHolder>(R.layout.item_love_team_member, dataList) {


    /**
     * Shared by every row, and changing it does not redraw rows already bound.
     */
    private var fansLoveName: String = ""

    override fun convert(helper: BaseViewHolder?, item: LoveTeamFansBean?) {
        bindFansItem(helper, item)
    }

    fun setFansLoveName(name: String) {
        fansLoveName = name
    }

    /**
     * A null holder or bean leaves the row unbound.
     */
    protected fun bindFansItem(holder: BaseViewHolder?, bean: LoveTeamFansBean?) {
        if (holder == null) {
            return
        }

        if (bean == null) {
            return
        }

        ImageLoader.showCircleImg(bean.avatar_image, holder.getView(R.id.love_team_member_icon),R.drawable.sy_drawable_default_head_photo)
        holder.setText(R.id.love_team_member_title, bean.name)
        holder.setText(R.id.love_team_member_qmd_num, bean.close_score)
        holder.getView<SyTrueLoveView>(R.id.love_team_member_action).setNameAndLevel(fansLoveName, bean.level)
        // A click anywhere on the row layout goes to the item child click listener.
        holder.addOnClickListener(R.id.love_team_member_layout)
    }
}
