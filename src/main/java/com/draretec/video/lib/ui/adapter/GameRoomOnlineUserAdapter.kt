package com.draretec.video.lib.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.video.lib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader

/**
 * 游戏房在线用户（横向头像，可加载更多）：点头像看用户，长按 @ 用户
 */
class GameRoomOnlineUserAdapter(data: List<SyUserBean>) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_watchroom_online_user, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView(R.id.item_watchroom_online_user_avatar))
        helper.addOnClickListener(R.id.item_watchroom_online_user_avatar)
        helper.addOnLongClickListener(R.id.item_watchroom_online_user_avatar)
    }
}
