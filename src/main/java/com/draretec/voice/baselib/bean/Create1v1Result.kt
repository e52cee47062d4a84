package com.draretec.voice.baselib.bean

/**
 * 发起或接听 1v1 语音：频道、token、余额 coin，余额可通话的秒数 remain_time
 */
class Create1v1Result(
    val channel_name: String? = null,
    val token: String? = null,
    val coin: Int = 0,
    val remain_time: Int = 0
)
