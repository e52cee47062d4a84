package com.draretec.voice.mine.bean

/**
 * 已拥有的靓号
 */
class GoodidsResult(val list: List<GoodidBean> = emptyList())
