package com.draretec.voice.mine.bean

/**
 * 钱包明细的一条：说明、数额、时间
 */
class WalletDetailBean(val title: String? = null, val amount: Int = 0, val create_time: String? = null)
