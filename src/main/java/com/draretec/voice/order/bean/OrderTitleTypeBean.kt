package com.draretec.voice.order.bean

/**
 * 陪玩分类：列表页的标签，也是发布技能时可选的类型
 */
class OrderTitleTypeBean(val id: Int = 0, val title: String = "")
