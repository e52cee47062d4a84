package com.draretec.voice.baselib.bean

/**
 * 积分充值档位
 */
class IntegralMenuListBean(val list: List<Item> = emptyList()) {
    class Item(val id: Int = 0, val integral: Int = 0, val price: Int = 0)
}
