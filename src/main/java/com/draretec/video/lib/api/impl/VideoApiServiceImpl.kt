/*
 * Exposes the video and fan-group network calls as a singleton built on the service interface that
 * BaseApi creates for the app's base URL. Most methods pass their arguments straight to apiService
 * and return its Observable unchanged, so subscribing and threading are left to the caller. The
 * two fan-group lookups turn integer IDs into strings first. The two write calls pack their string
 * fields into a map of form parts keyed by server field name.
 */
package com.draretec.video.lib.api.impl

import com.draretec.video.lib.api.service.VideoApiService
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.voice.lib.bean.LoveTeamGradeInfo
import com.draretec.video.lib.bean.PlayUrlBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

object VideoApiServiceImpl : BaseApi<VideoApiService>(AppConfig.getBaseUrl(), VideoApiService::class.java) {

    fun getPlayUrl(rid: String): Observable<HttpResponse<PlayUrlBean>> {
        return apiService.getPlayUrl(rid);
    }

    fun getPublishUrl(rid: String): Observable<HttpResponse<PlayUrlBean>> {
        return apiService.getPublishUrl(rid);
    }

    fun startVideoLive(rid: String): Observable<HttpResponse<ActionResult>> {
        return apiService.startVideoLive(rid)
    }

    fun stopVideoLive(rid: String): Observable<HttpResponse<ActionResult>> {
        return apiService.stopVideoLive(rid)
    }

    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> {
        return apiService.getRoomInfo(rid)
    }

    fun getLoveTeamBaseInfo(userID: Int, anchorID: Int) : Observable<HttpResponse<LoveTeamBaseInfo>> {
        // Both IDs are sent as decimal strings, in user then anchor order.
        return apiService.getLoveTeamBaseInfo(userID.toString(), anchorID.toString())
    }

    fun getLoveTeamGradeInfo(userID: Int, anchorID: Int) : Observable<HttpResponse<LoveTeamGradeInfo>> {
        // The anchor ID goes first here, unlike in getLoveTeamBaseInfo: for userID 12 and anchorID
        // 34, the service receives "34" and then "12".
        return apiService.getLoveTeamGradeInfo(anchorID.toString(), userID.toString())
    }

    fun buyLoveTeam(teamID: String, anchorID: String, userID: String, priceType: String) : Observable<HttpResponse<Boolean>> {
        // Each value becomes a multipart/form-data body. For example, teamID "5" and priceType "1"
        // are sent as the parts fansloveid=5 and pricetype=1, alongside anchorid and uid.
        val map = HashMap<String, RequestBody>()
        var requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), teamID)
        map.put("fansloveid", requestBody)
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), anchorID)
        map.put("anchorid", requestBody)
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), userID)
        map.put("uid", requestBody)
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), priceType)
        map.put("pricetype", requestBody)

        return apiService.buyLoveTeam(map)
    }

    fun getLoveTeamFansList(anchorID: String) : Observable<HttpResponse<LoveTeamFansListBean>> {
        return apiService.getLoveTeamFansList(anchorID)
    }

    /**
     * The response is typed with Nothing, so it carries no usable payload and callers can only
     * inspect the HttpResponse wrapper.
     */
    fun editLoveTeamName(name: String, id: String, anchorid: String) : Observable<HttpResponse<Nothing>> {
        val map = HashMap<String, RequestBody>()
        var requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), name)
        map.put("name", requestBody)
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), id)
        map.put("id", requestBody)
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), anchorid)
        map.put("anchorid", requestBody)
        return apiService.editLoveTeamName(map)
    }
}
