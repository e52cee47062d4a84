package com.draretec.voice.share.model

import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.im.api.ConcernListApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.share.contact.SelectFriendContact
import io.reactivex.Observable

class SelectFriendModel : SelectFriendContact.Model {

    override fun getConcernData(): Observable<HttpResponse<SyUserBeanList>> {
        return HttpRequestHelper.request(ConcernListApi.apiService.getConcernList())
    }
}
