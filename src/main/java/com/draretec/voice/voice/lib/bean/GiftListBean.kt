package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.GiftBean

/**
 * 礼物面板一个分类（category_id）下的礼物
 */
class GiftListBean(val list: MutableList<GiftBean> = mutableListOf())
