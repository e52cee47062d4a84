package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.mine.contact.MyWalletContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class MyWalletModel : MyWalletContact.Model {

    override fun getMyWallet(): Observable<HttpResponse<MyWalletBean>> = HttpRequestHelper.request(MineApi.getMyWallet())
}
