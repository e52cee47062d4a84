/*
 * Integer codes for gift categories and mark corners, plus a serializable gift record whose
 * category_id defaults to GIFT_TYPE_NORMAL.
 */
package com.draretec.voice.baselib.bean

const val GIFT_TYPE_NORMAL = 1 // 普通礼物
const val GIFT_TYPE_VIP = 2 // VIP礼物
const val GIFT_TYPE_RANDOM = 3 // 随机礼物
const val GIFT_TYPE_PACKAGE = 4 // 礼包礼物
/**
 * Category codes run on without gaps, from 1 up to 6.
 */
const val GIFT_TYPE_LOVE = 5
const val GIFT_TYPE_CHIPS = 6

/**
 * Corner codes number the top row first, left before right, from 1 to 4.
 */
const val GIFT_MARK_POSITION_LEFT_TOP = 1
const val GIFT_MARK_POSITION_RIGHT_TOP = 2
const val GIFT_MARK_POSITION_LEFT_BOTTOM = 3
const val GIFT_MARK_POSITION_RIGHT_BOTTOM = 4

/**
 * 礼物
 */
data class GiftBean(
    var giftid: Int = 0,
    var name: String? = null,
    var icon: String? = null,
    var price: Int = 0,
    var nums: Int = 0,
    var category_id: Int = GIFT_TYPE_NORMAL,
    var multisend: Int = 0,
    var isCombo: Boolean = false,
    var from: Int = 0,
    /** 背包礼物的失效时间，空为不失效 */
    var expired_time: String = ""
) : java.io.Serializable
