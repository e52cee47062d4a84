package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.im.api.ConcernListApi
import com.draretec.voice.mine.contact.MyFollowContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MyFollowModel : MyFollowContact.Model {

    override fun getConcernList(): Observable<HttpResponse<SyUserBeanList>> = HttpRequestHelper.request(ConcernListApi.apiService.getConcernList(), false)
}
