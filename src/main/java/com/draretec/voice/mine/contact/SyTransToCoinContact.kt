package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.BankTransRulesBean
import com.draretec.voice.mine.bean.HoneyAvailableBean
import com.draretec.voice.mine.bean.HoneyRatioBean
import com.draretec.voice.mine.bean.OpenidBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 蜜糖兑换蜜豆与蜜糖提现
 */
interface SyTransToCoinContact {
    interface View : BaseView {
        /** rate: coins (or yuan) per honey; base: the step; least: the minimum amount. */
        fun showTransRate(rate: Float, base: Int, least: Int)
        fun onTransSuccess()
        fun showHoneyAvailable(honey: Int)
    }

    interface Presenter {
        fun loadHoneyRatio()
        fun loadBankTransRules()
        fun transHoneyToCoin(amount: Int)
        fun transHoneyToBank(coinNum: Int, mode: Int, openid: String)
        fun loadHoneyAvailable()
        fun loadBankBindInfo(block: (code: Int, info: BankBindInfo?, msg: String) -> Unit)
        fun loadOpenid(code: String, block: (openid: String) -> Unit)
    }

    interface Model {
        fun getHoneyCoinTransRate(): Observable<HttpResponse<HoneyRatioBean>>
        fun getBankTransRules(): Observable<HttpResponse<BankTransRulesBean>>
        fun transHoneyToCoin(amount: Int): Observable<HttpResponse<Any>>
        fun transHoneyToBank(coinNum: Int, mode: Int, openid: String): Observable<HttpResponse<Any>>
        fun getHoneyAvailable(): Observable<HttpResponse<HoneyAvailableBean>>
        fun getBankBindInfo(): Observable<HttpResponse<BankBindInfo>>
        fun getOpenid(code: String): Observable<HttpResponse<OpenidBean>>
    }
}
