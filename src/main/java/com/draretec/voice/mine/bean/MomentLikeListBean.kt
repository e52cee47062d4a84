package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 一页点赞的人
 */
class MomentLikeListBean(val list: List<SyUserBean> = emptyList())
