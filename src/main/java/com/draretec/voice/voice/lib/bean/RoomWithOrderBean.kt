package com.draretec.voice.voice.lib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draretec.voice.baselib.bean.RoomBean

/**
 * 房间列表的一项：房间（itemType 0）或接单卡片（itemType 1）
 */
class RoomWithOrderBean private constructor(
    val roomBean: RoomBean?,
    val order: OrderSimpleListBean?
) : MultiItemEntity {

    constructor(roomBean: RoomBean) : this(roomBean, null)

    constructor(order: OrderSimpleListBean) : this(null, order)

    override fun getItemType(): Int = if (order != null) 1 else 0
}
