package com.draretec.voice.network.service

import com.draretec.voice.baselib.bean.CheckNewMovieBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 和本APP相关的接口
 */
interface AppApiService {

    @Multipart
    @POST("/app/imgcheck")
    fun imgCheck(@Part img: MultipartBody.Part): Observable<HttpResponse<ImgCheckResult>>

    @GET("/search/user")
    fun requestSearchList(@Query("keyword") keyword: String, @Query("accesstoken") accesstoken: String,
                          @Query("pcode") pcode: String, @Query("version") version: String): Observable<HttpResponse<List<SyUserBean>>>

    @GET("/search/room")
    fun requestSearchRoomList(@Query("keyword") keyword: String, @Query("accesstoken") accesstoken: String,
                              @Query("pcode") pcode: String, @Query("version") version: String): Observable<HttpResponse<List<RoomBean>>>

    @GET("/app/checkupdate")
    fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>>

    @GET("/app/newmovie")
    fun checkNewMovie(): Observable<HttpResponse<CheckNewMovieBean>>
}
