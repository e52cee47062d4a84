package com.draretec.voice.voice.lib.bean

/**
 * 抢红包结果：redbag_nums 剩余个数，coins 抢到的金币
 */
class ReceivedRedPackBean(
    val redbag_nums: Int = 0,
    val coins: Int = 0,
    val owner_id: Int = 0
)
