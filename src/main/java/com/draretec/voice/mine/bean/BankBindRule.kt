package com.draretec.voice.mine.bean

/**
 * 提现规则说明
 */
class BankBindRule(val rule: String = "")
