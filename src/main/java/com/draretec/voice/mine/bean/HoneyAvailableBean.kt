package com.draretec.voice.mine.bean

/**
 * 可用蜜糖
 */
class HoneyAvailableBean(val honey_amount: Int = 0)
