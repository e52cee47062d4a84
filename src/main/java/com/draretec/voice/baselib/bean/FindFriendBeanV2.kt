package com.draretec.voice.baselib.bean

/**
 * 找人列表的一项：room_id 不为 0 时用户正在交友厅，否则显示正在玩的技能
 */
class FindFriendBeanV2(
    val room_id: Int = 0,
    val skill_name: String = "",
    val user: SyUserBean = SyUserBean()
)
