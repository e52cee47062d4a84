package com.draretec.voice.mine.bean

/**
 * 主播等级表，从低到高
 */
class AnchorLevelsBean(val list: List<AnchorLevelBean> = emptyList())
