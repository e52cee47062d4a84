package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.BankBindRule
import com.draretec.voice.mine.bean.HoneyAvailableBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 提现页：可用蜜糖、提现账户、提现规则
 */
interface SyWithdrawContact {
    interface View : BaseView {
        fun showHoneyAvailable(honey: Int)
        fun showBankBindRule(rule: BankBindRule)
        fun dismissLoading()
    }

    interface Presenter {
        fun getHoneyAvailable()
        fun getBankBindInfo(block: (code: Int, info: BankBindInfo?, msg: String) -> Unit)
        fun getBankBindRule()
    }

    interface Model {
        fun getHoneyAvailable(): Observable<HttpResponse<HoneyAvailableBean>>
        fun getBankBindInfo(): Observable<HttpResponse<BankBindInfo>>
        fun getBankBindRule(): Observable<HttpResponse<BankBindRule>>
    }
}
