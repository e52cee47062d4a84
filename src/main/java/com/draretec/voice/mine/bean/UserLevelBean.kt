package com.draretec.voice.mine.bean

/**
 * 用户等级：消费 min_coin_cost..max_coin_cost 属于该等级
 */
class UserLevelBean(
    val level: Int = 0,
    val level_name: String = "",
    val min_coin_cost: Int = 0,
    val max_coin_cost: Int = 0
)
