package com.draretec.voice.gift.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 贡献榜用户
 */
class TopUserBeanList(val list: List<SyUserBean>? = null)
