package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 房间红包：start_time_now_diff 为距可抢的秒数
 */
class RedPackBean(
    val redbag_id: String? = null,
    val room_id: String? = null,
    val owner_id: Int = 0,
    val user: SyUserBean? = null,
    val start_time_now_diff: Int = 0
)
