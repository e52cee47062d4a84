/*
 * Backs the integral recharge screen by fetching the wallet bean and the integral menu, and by
 * buying one menu item by its id. Each MineApi request goes through HttpRequestHelper.request, and
 * the purchase result is typed Any, so callers get no specific bean back from it.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.mine.contact.MyWalletIntegralRechargeContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class MyWalletIntegralRechargeModel : MyWalletIntegralRechargeContact.Model {
    override fun getMyWallet(): Observable<HttpResponse<MyWalletBean>> {
        return HttpRequestHelper.request(MineApi.getMyWallet())
    }

    override fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>> {
        return HttpRequestHelper.request(MineApi.getIntegralMenu())
    }

    override fun buyIntegral(id: Int): Observable<HttpResponse<Any>> {
        return HttpRequestHelper.request(MineApi.buyIntegral(id))
    }

}
