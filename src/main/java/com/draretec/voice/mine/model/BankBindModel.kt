package com.draretec.voice.mine.model

import com.draretec.voice.mine.api.bank.BankApi
import com.draretec.voice.mine.contact.BankBindContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 提现账户绑定与实名登记；The presenter shows the outcome itself, so the requests don't toast.
 */
class BankBindModel : BankBindContact.Model {

    override fun changeBindInfo(bankno: String, alipay: String): Observable<HttpResponse<Nothing>> =
        HttpRequestHelper.request(BankApi.changeBindInfo(bankno, alipay), false)

    override fun signup(name: String, idcard: String, mobile: String): Observable<HttpResponse<Nothing>> =
        HttpRequestHelper.request(BankApi.signup(name, idcard, mobile), false)
}
