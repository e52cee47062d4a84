package com.draretec.voice.voice.lib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean

/**
 * 首页推荐区块：blocktype 1/2 为三个房间，7~9 为单个封面，2 为焦点图；
 * cpid 为房间类型，cid 为二级房间类型（"更多"跳到对应标签）
 */
class RoomHotBlockBean(
    val blocktype: Int = 0,
    val cpid: Int = 0,
    val cid: Int = 0,
    val blockname: String = "",
    val roomList: List<RoomBean> = emptyList(),
    val focusList: MutableList<HomeFocusBean> = mutableListOf()
) : MultiItemEntity {
    override fun getItemType(): Int = blocktype
}
