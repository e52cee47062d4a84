package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 积分充值：钱包余额、积分档位、购买
 */
interface MyWalletIntegralRechargeContact {
    interface Model {
        fun getMyWallet(): Observable<HttpResponse<MyWalletBean>>
        fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>>
        fun buyIntegral(id: Int): Observable<HttpResponse<Any>>
    }
}
