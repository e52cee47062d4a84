package com.draretec.voice.mine.bean

/**
 * 主播等级：魅力值 min_shine..max_shine 属于该等级
 */
class AnchorLevelBean(
    val level: Int = 0,
    val level_name: String = "",
    val icon: String = "",
    val min_shine: Int = 0,
    val max_shine: Int = 0
)
