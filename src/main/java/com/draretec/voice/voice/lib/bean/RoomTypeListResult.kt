package com.draretec.voice.voice.lib.bean

/**
 * 首页房间类型（一个类型一个标签页）
 */
class RoomTypeListResult(
    val type: Int = 0,
    val title: String? = null,
    /** 二级类型（观影标签按它分页） */
    val child: List<RoomTypeResult>? = null
)
