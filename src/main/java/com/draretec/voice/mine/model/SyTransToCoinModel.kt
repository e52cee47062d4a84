package com.draretec.voice.mine.model

import com.draretec.voice.mine.api.bank.BankApi
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.BankTransRulesBean
import com.draretec.voice.mine.bean.HoneyAvailableBean
import com.draretec.voice.mine.bean.HoneyRatioBean
import com.draretec.voice.mine.bean.OpenidBean
import com.draretec.voice.mine.contact.SyTransToCoinContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

/**
 * 蜜糖兑换与提现：兑换走 MineApi，提现与账户走 BankApi
 */
class SyTransToCoinModel : SyTransToCoinContact.Model {

    override fun getHoneyCoinTransRate(): Observable<HttpResponse<HoneyRatioBean>> = HttpRequestHelper.request(MineApi.getHoneyCoinTransRate())

    override fun getBankTransRules(): Observable<HttpResponse<BankTransRulesBean>> = HttpRequestHelper.request(BankApi.bankTransRules())

    /** The presenter toasts a refusal itself. */
    override fun transHoneyToCoin(amount: Int): Observable<HttpResponse<Any>> = HttpRequestHelper.request(MineApi.transHoneyToCoin(amount), false)

    override fun transHoneyToBank(coinNum: Int, mode: Int, openid: String): Observable<HttpResponse<Any>> =
        HttpRequestHelper.request(BankApi.transHoneyToBank(coinNum, mode, openid), false)

    override fun getHoneyAvailable(): Observable<HttpResponse<HoneyAvailableBean>> = HttpRequestHelper.request(MineApi.getHoneyAvailable())

    override fun getBankBindInfo(): Observable<HttpResponse<BankBindInfo>> = HttpRequestHelper.request(BankApi.bankBindInfo())

    override fun getOpenid(code: String): Observable<HttpResponse<OpenidBean>> = HttpRequestHelper.request(BankApi.getOpenid(code), false)
}
