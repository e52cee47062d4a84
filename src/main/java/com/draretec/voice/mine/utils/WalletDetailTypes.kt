package com.draretec.voice.mine.utils

/**
 * 钱包明细的列表类型（/mine/WalletDetailActivity 的 wallet_detail_type）
 */
object WalletDetailTypes {
    fun coinIncomeType() = 1
    fun coinOutcomeType() = 2
    fun shineIncomeType() = 3
    fun shineOutcomeType() = 4
}
