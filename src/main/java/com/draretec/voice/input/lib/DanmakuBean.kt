package com.draretec.voice.input.lib

/**
 * 弹幕类型：danmu_style 决定消息样式
 */
class DanmakuBean(
    val danmu_id: Int = 0,
    val danmu_style: Int = 0,
    val name: String? = null,
    val price: Int = 0
)

class DanmakuBeanList(val list: List<DanmakuBean> = emptyList())
