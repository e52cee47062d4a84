package com.draretec.voice.baselib.bean

/**
 * 我的钱包：蜜豆（coin）、魅力值（shine）、可用蜜糖（honey）与累计蜜糖（honey_sum）
 */
class MyWalletBean(val coin: Int = 0, val shine: Int = 0, val honey: Int = 0, val honey_sum: Int = 0)
