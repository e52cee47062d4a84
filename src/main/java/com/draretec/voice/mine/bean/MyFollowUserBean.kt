package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 我的关注列表的一行：用户与是否选中
 */
class MyFollowUserBean(var syUser: SyUserBean? = null, var isSelect: Boolean = false)
