package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean

/**
 * 房间列表（分页）
 */
class RoomListResult(
    val data: List<RoomBean> = emptyList(),
    val page: Int = 1,
    val pageCount: Int = 0
)
