package com.draretec.voice.gift.lib

import com.draretec.voice.baselib.bean.GiftBean
import java.util.concurrent.ConcurrentHashMap

/**
 * 全部礼物（按 giftid），进首页时由 VoiceService.loadAnimations 从服务器加载
 */
object GiftRepository {

    private val gifts = ConcurrentHashMap<Int, GiftBean>()

    fun setGifts(list: List<GiftBean>) {
        list.forEach { gifts[it.giftid] = it }
    }

    fun getGift(giftId: Int): GiftBean? = gifts[giftId]
}
