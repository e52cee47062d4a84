package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.FindFriendBeanV2

/**
 * 房间列表中插入的接单主播卡片
 */
class OrderSimpleListBean(val list: List<FindFriendBeanV2>?)
