package com.draretec.voice.baselib.bean

/**
 * 首页焦点图：img 图片，jump 跳转地址，title 标题
 */
class HomeFocusBean(
    val img: String = "",
    val jump: String = "",
    val title: String = ""
)
