package com.draretec.voice.mine.bean

/**
 * 一页钱包明细，totalpage 为总页数
 */
class DetailListBean(val list: List<WalletDetailBean>? = null, val totalpage: Int = 0)
