package com.draretec.voice.gift.lib.bean

import com.draretec.voice.baselib.bean.GiftBean

/**
 * 送随机礼物的结果：实际开出的礼物
 */
class RandomGiftResult(val list: List<GiftBean>? = null)
