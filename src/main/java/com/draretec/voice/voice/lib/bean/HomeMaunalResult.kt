package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.bean.RoomBean

/**
 * 运营手动推荐的房间在前，其后为分页的房间列表；anchorskillcard 为接单主播卡片
 */
class HomeMaunalResult(
    val maunal: List<MaunalRoom> = emptyList(),
    val page: RoomListResult = RoomListResult(),
    val anchorskillcard: List<FindFriendBeanV2>? = null
) {
    class MaunalRoom(val roomInfo: RoomBean = RoomBean())
}
