package com.draretec.voice.mine.api.bank

import com.draretec.voice.network.base.BaseApi

/**
 * 提现账户与提现请求
 */
object BankApi : BaseApi<BankService>(clazz = BankService::class.java) {

    fun bankBindInfo() = apiService.bankBindInfo()

    fun bankBindRule() = apiService.bankBindRule()

    fun changeBindInfo(bankno: String, alipay: String) = apiService.changeBindInfo(bankno, alipay)

    fun signup(name: String, idcard: String, mobile: String) = apiService.signup(name, idcard, mobile)

    fun bankTransRules() = apiService.bankTransRules()

    fun transHoneyToBank(amount: Int, mode: Int, openid: String) = apiService.transHoneyToBank(amount, mode, openid)

    fun getOpenid(code: String) = apiService.getOpenid(code)
}
