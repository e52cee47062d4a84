package com.draretec.voice.mine.bean

/**
 * 蜜糖换蜜豆：ratio 为每蜜糖换得的蜜豆，base 为步长，threadhold 为最低兑换数
 */
class HoneyRatioBean(val ratio: Float = 0f, val base: Int = 1, val threadhold: Int = 0)
