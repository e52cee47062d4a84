package com.draretec.voice.mine.model

import com.draretec.voice.mine.bean.DetailListBean
import com.draretec.voice.mine.contact.WalletDetailContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

/**
 * 钱包明细的四种列表
 */
class WalletDetailModel : WalletDetailContact.Model {

    override fun getCoinInComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>> =
        HttpRequestHelper.request(MineApi.getCoinInComeList(pageNum, pageSize))

    override fun getCoinOutComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>> =
        HttpRequestHelper.request(MineApi.getCoinOutComeList(pageNum, pageSize))

    override fun getShineInComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>> =
        HttpRequestHelper.request(MineApi.getShineInComeList(pageNum, pageSize))

    override fun getShineOutComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>> =
        HttpRequestHelper.request(MineApi.getShineOutComeList(pageNum, pageSize))
}
