package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

/**
 * desc: 刷新订单列表
 */
class OrderRefreshEvent(type: Int = EventCodes.orderRefresh()) : EventMessage(type)
