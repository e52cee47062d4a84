package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 我的房间：封面、房名、房间号与在线人数
 */
class MyRoomListAdapter(data: List<RoomBean>) : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_my_room, data) {

    override fun convert(helper: BaseViewHolder, item: RoomBean?) {
        val room = item ?: return
        helper.setText(R.id.item_my_room_name, room.name)
                .setText(R.id.item_my_room_info, "ID:${room.id}  在线${room.concurrentUser}人")
        ImageLoader.showRoundedCornerImg(room.icon, helper.getView<ImageView>(R.id.item_my_room_icon), 6, R.drawable.sy_drawable_default_png_operation)
    }
}
