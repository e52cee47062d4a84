package com.draretec.voice.mine.bean

/**
 * 提现规则：total 为每蜜糖可提现的金额（元），base 为步长，threadhold 为最低提现数
 */
class BankTransRulesBean(val total: Float = 0f, val base: Int = 1, val threadhold: Int = 0)
