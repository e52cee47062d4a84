/*
 * Wraps two user profile requests, the follow totals for a given uid and the current user's info,
 * each built by RequestFactory and passed through HttpRequestHelper.request, so presenters get an
 * Observable of the wrapped HttpResponse to subscribe to.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.contact.MineContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import io.reactivex.Observable

class MineModel : MineContact.Model {

    override fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalBean>> {
        return HttpRequestHelper.request(RequestFactory.getConcernTotal(uid))
    }

    override fun getUserInfo(accessToken: String): Observable<HttpResponse<SyUserBean>> {
        return HttpRequestHelper.request(RequestFactory.getUserInfo())
    }

}
