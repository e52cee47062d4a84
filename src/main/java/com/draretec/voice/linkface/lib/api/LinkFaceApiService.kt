package com.draretec.voice.linkface.lib.api

import com.draretec.voice.baselib.bean.SyLinkFaceToken
import com.draretec.voice.baselib.bean.UserCertBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 人脸实名认证接口
 */
interface LinkFaceApiService {

    /** The token the liveness SDK starts with. */
    @GET("/ucenter/identity/token")
    fun fetchToken(): Observable<HttpResponse<SyLinkFaceToken>>

    /** Name and ID number with the face image the liveness check captured. */
    @Multipart
    @POST("/ucenter/identity/certify")
    fun certify(@Part("name") name: RequestBody, @Part("idcard") idNumber: RequestBody,
                @Part image: MultipartBody.Part): Observable<HttpResponse<UserCertBean>>
}
