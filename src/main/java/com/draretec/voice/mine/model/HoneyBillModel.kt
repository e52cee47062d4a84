package com.draretec.voice.mine.model

import com.draretec.voice.mine.bean.HoneyBillListBean
import com.draretec.voice.mine.contact.HoneyBillContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class HoneyBillModel: HoneyBillContact.Model {
    /**
     * Honey bill pages come from the honey exchange and withdrawal bill. Only the page number is
     * sent; the page size is the default.
     */
    override fun getHoneyBill(pageNum: Int): Observable<HttpResponse<HoneyBillListBean>> {
        return  HttpRequestHelper.request(MineApi.getHoneyTransOrWithdrawBill(pageNum))
    }
}
