package com.draretec.voice.voice.lib.bean

/**
 * 1v1 通话中：余额 coin，还能通话的秒数 remain
 */
class Chat1v1RemainBean(val coin: Int = 0, val remain: Int = 0)
