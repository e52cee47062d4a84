package com.draretec.voice.mine.bean

/**
 * 一页蜜糖流水，totalpage 为总页数
 */
class HoneyBillListBean(val list: List<HoneyBillBean> = emptyList(), val totalpage: Int = 0)
