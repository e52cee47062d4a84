package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 榜单：名次、头像、昵称
 */
class RankUserAdapter(data: List<SyUserBean>) : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_rank_user, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean?) {
        val user = item ?: return
        helper.setText(R.id.item_rank_no, (helper.layoutPosition + 1).toString())
                .setText(R.id.item_rank_name, user.username)
        ImageLoader.showCircleImg(user.avatar_imgurl, helper.getView<ImageView>(R.id.item_rank_avatar))
    }
}
