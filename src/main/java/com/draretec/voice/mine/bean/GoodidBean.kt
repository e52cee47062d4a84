package com.draretec.voice.mine.bean

/**
 * 靓号：bestid，using 为 1 时正在使用
 */
class GoodidBean(val bestid: String = "", val using: Int = 0)
