package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils

/**
 * 房间红包消息的数据：领取人 user 领了 count，红包 redbag_id 属于 owner_id；toString 为其 JSON，
 * 作为房间消息 extra 的 data 发出
 */
class BoonBean(
    val user: SyUserBean? = null,
    val count: Int = 0,
    val redbag_id: String = "",
    val room_id: String = "",
    val owner_id: String = ""
) {
    override fun toString(): String = GsonUtils.bean2Json(this)
}
