package com.draretec.voice.baselib.bean

/**
 * 礼物列表
 */
class GiftListResult(val list: List<GiftBean> = emptyList()) : java.io.Serializable
