package com.draretec.video.lib.api.service

import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.voice.lib.bean.LoveTeamGradeInfo
import com.draretec.video.lib.bean.PlayUrlBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 视频房间的接口：播放与推流地址、开关直播、房间信息、主播的真爱团
 */
interface VideoApiService {

    @GET("/video/live/play-url")
    fun getPlayUrl(@Query("rid") rid: String): Observable<HttpResponse<PlayUrlBean>>

    @GET("/video/live/publish-url")
    fun getPublishUrl(@Query("rid") rid: String): Observable<HttpResponse<PlayUrlBean>>

    @GET("/video/live/start")
    fun startVideoLive(@Query("rid") rid: String): Observable<HttpResponse<ActionResult>>

    @GET("/video/live/stop")
    fun stopVideoLive(@Query("rid") rid: String): Observable<HttpResponse<ActionResult>>

    @GET("/room/room/info")
    fun getRoomInfo(@Query("rid") rid: String): Observable<HttpResponse<RoomBean>>

    @GET("/video/loveteam/base-info")
    fun getLoveTeamBaseInfo(@Query("uid") uid: String, @Query("anchorid") anchorId: String): Observable<HttpResponse<LoveTeamBaseInfo>>

    @GET("/video/loveteam/grade-info")
    fun getLoveTeamGradeInfo(@Query("anchorid") anchorId: String, @Query("uid") uid: String): Observable<HttpResponse<LoveTeamGradeInfo>>

    @Multipart
    @POST("/video/loveteam/buy")
    fun buyLoveTeam(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<Boolean>>

    @GET("/video/loveteam/fans-list")
    fun getLoveTeamFansList(@Query("anchorid") anchorId: String): Observable<HttpResponse<LoveTeamFansListBean>>

    @Multipart
    @POST("/video/loveteam/edit-name")
    fun editLoveTeamName(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): Observable<HttpResponse<Nothing>>
}
