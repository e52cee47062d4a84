package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 沙发位：need_price 为抢占所需金币
 */
class SofaBean(
    val sofa_id: Int = 0,
    val need_price: Int = 0,
    val user: SyUserBean? = null
)
