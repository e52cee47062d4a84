/*
 * Implements the search model with four stateless request wrappers. The user and room keyword
 * searches go through AppApi with the access token, pcode and version attached. The addConcern and
 * searchFriend calls go through RequestFactory with only their single argument.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.FriendSearchResultBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.AppApi
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import io.reactivex.Observable

class SearchModal : SearchContact.Modal {
    /**
     * Reads the access token from SPManager on every call, so a changed stored token is used on
     * the next search without rebuilding this model.
     */
    override fun requestSearchResultData(keyword: String): Observable<HttpResponse<List<SyUserBean>>> {
        return HttpRequestHelper.request(AppApi.requestSearchList(keyword, SPManager.getAccessToken(), AppConfig.getPcode(), AppConfig.version))
    }

    /**
     * Takes the same extra arguments as the user search, but the response body is typed as a list
     * of RoomBean.
     */
    override fun requestSearchResultRoomData(keyword: String): Observable<HttpResponse<List<RoomBean>>> {
        return HttpRequestHelper.request(AppApi.requestSearchRoomList(keyword, SPManager.getAccessToken(), AppConfig.getPcode(), AppConfig.version))
    }

    override fun addConcern(uid: Int): Observable<HttpResponse<AddConcernBean>> = HttpRequestHelper.request(RequestFactory.addConcern(uid))

    override fun searchFriend(keyword: String): Observable<HttpResponse<FriendSearchResultBean>> = HttpRequestHelper.request(RequestFactory.searchFriend(keyword))

}
