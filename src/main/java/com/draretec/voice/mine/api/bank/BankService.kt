package com.draretec.voice.mine.api.bank

import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.BankBindRule
import com.draretec.voice.mine.bean.BankTransRulesBean
import com.draretec.voice.mine.bean.OpenidBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 提现账户与提现接口；账号类参数为加密后的文本
 */
interface BankService {

    /** 6001：尚未完成实名认证 */
    @GET("/ucenter/bank/info")
    fun bankBindInfo(): Observable<HttpResponse<BankBindInfo>>

    @GET("/ucenter/bank/rule")
    fun bankBindRule(): Observable<HttpResponse<BankBindRule>>

    /** 空的一项不改 */
    @GET("/ucenter/bank/bind")
    fun changeBindInfo(@Query("bankno") bankno: String, @Query("alipay") alipay: String): Observable<HttpResponse<Nothing>>

    @GET("/ucenter/bank/signup")
    fun signup(@Query("name") name: String, @Query("idcard") idcard: String, @Query("mobile") mobile: String): Observable<HttpResponse<Nothing>>

    @GET("/ucenter/bank/trans-rule")
    fun bankTransRules(): Observable<HttpResponse<BankTransRulesBean>>

    /** mode：1 银行卡，2 支付宝，3 微信（带 openid） */
    @GET("/ucenter/bank/withdraw")
    fun transHoneyToBank(@Query("amount") amount: Int, @Query("mode") mode: Int, @Query("openid") openid: String): Observable<HttpResponse<Any>>

    @GET("/ucenter/bank/openid")
    fun getOpenid(@Query("code") code: String): Observable<HttpResponse<OpenidBean>>
}
