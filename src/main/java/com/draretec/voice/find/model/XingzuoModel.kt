/*
 * Implements the XingZuoMatch model by returning HttpRequestHelper's wrapping of the request built
 * in XingzuoImpl; the class has no fields, so nothing is kept between getData calls.
 */
package com.draretec.voice.find.model

import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.find.api.impl.XingzuoImpl
import com.draretec.voice.find.contact.XingZuoMatchContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class XingzuoModel : XingZuoMatchContact.XingZuoMatchContactModel{
    override fun getData(): Observable<HttpResponse<MutableList<FindFriendBeanV2>>> {
        return HttpRequestHelper.request(XingzuoImpl.getData())
    }
}
