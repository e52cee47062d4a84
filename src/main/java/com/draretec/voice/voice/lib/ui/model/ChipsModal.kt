package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.ChipsContact
import io.reactivex.Observable

class ChipsModal : ChipsContact.Model {

    override fun exchangeChips(productId: Int, exchangeType: Int): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(RoomApi.exchangeChips(productId, exchangeType))
    }

    override fun requestChips(pagenum: Int, pagesize: Int, type: Int): Observable<HttpResponse<ChipsListBean>> {
        return HttpRequestHelper.request(RoomApi.getChips(pagenum, pagesize, type))
    }
}
