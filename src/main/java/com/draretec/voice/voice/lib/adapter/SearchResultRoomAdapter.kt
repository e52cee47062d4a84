package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 搜索到的房间：封面与房名
 */
class SearchResultRoomAdapter(data: List<RoomBean>) : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_search_result_room, data) {

    override fun convert(helper: BaseViewHolder, item: RoomBean?) {
        val room = item ?: return
        helper.setText(R.id.item_search_room_name, room.name)
        ImageLoader.showRoundedCornerImg(room.icon, helper.getView<ImageView>(R.id.item_search_room_icon), 6, R.drawable.sy_drawable_default_png_operation)
    }
}
