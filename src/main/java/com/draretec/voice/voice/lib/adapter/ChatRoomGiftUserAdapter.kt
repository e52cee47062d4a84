package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 礼物面板的收礼人：selectUsers 以位置为键，选中的位置值不为空
 */
class ChatRoomGiftUserAdapter(users: List<SyUserBean>, private val selectUsers: Map<Int, SyUserBean?>) :
    BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_chat_room_gift_user, users) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView(R.id.item_chat_room_gift_user_avatar), R.drawable.sy_drawable_default_head_photo)
        helper.setText(R.id.item_chat_room_gift_user_name, item.username)
        helper.itemView.isSelected = selectUsers[helper.adapterPosition] != null
    }
}
