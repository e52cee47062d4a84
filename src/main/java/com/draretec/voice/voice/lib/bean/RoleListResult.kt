package com.draretec.voice.voice.lib.bean

/**
 * 房间麦序：排麦列表、主麦位、导播位
 */
class RoleListResult(
    val waitList: List<SeatBean> = emptyList(),
    val playList: List<SeatBean> = emptyList(),
    val jockeyList: List<SeatBean> = emptyList()
)
