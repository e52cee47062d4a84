/*
 * Gathers what the withdraw screen loads: the honey availability bean from MineApi, and the bound
 * bank info and bank binding rules from BankApi. None of the three calls takes arguments, and each
 * is wrapped by HttpRequestHelper.request into an Observable, so the presenter decides when and in
 * what order to subscribe.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.mine.api.bank.BankApi
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.BankBindRule
import com.draretec.voice.mine.bean.HoneyAvailableBean
import com.draretec.voice.mine.contact.SyWithdrawContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class SyWithdrawModel : SyWithdrawContact.Model {
    override fun getHoneyAvailable(): Observable<HttpResponse<HoneyAvailableBean>> {
        return HttpRequestHelper.request(MineApi.getHoneyAvailable())
    }

    override fun getBankBindInfo(): Observable<HttpResponse<BankBindInfo>> {
        return HttpRequestHelper.request(BankApi.bankBindInfo())
    }

    override fun getBankBindRule(): Observable<HttpResponse<BankBindRule>> {
        return HttpRequestHelper.request(BankApi.bankBindRule())
    }

}
