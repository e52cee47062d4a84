package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 麦位：position 100 为导播位；status 为麦位状态
 */
class SeatBean(
    var position: Int = 0,
    var name: String = "",
    var status: Int = 0,
    var user: SyUserBean? = null
)
