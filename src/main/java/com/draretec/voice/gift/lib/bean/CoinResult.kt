package com.draretec.voice.gift.lib.bean

/**
 * 金币余额
 */
class CoinResult(val coin_amount: Int = 0)
