package com.draretec.voice.mine.bean

/**
 * 用户等级表，从低到高
 */
class UserLevelsBean(val list: List<UserLevelBean> = emptyList())
