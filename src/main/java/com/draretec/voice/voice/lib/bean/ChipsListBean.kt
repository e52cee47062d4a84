package com.draretec.voice.voice.lib.bean

/**
 * 碎片兑换：持有的碎片 chips，可兑换的礼物
 */
class ChipsListBean(val chips: Int = 0, val list: List<ChipsBean> = emptyList()) {
    class ChipsBean(val product_id: Int = 0, val name: String? = null, val icon: String? = null, val need_chips: Int = 0)
}
