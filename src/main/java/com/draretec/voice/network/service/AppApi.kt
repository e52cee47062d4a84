/*
 * Exposes the endpoints of AppApiService, taken from the apiService that BaseApi supplies, as
 * plain functions returning an Observable of HttpResponse. Most functions forward their arguments
 * unchanged. Only ImgCheck builds a request itself, turning a local file path into a multipart
 * part named img_file.
 */
package com.draretec.voice.network.service

import android.text.TextUtils
import com.draretec.voice.baselib.bean.CheckNewMovieBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.PhotoUtils
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 和本APP相关
 */
object AppApi : BaseApi<AppApiService>(clazz = AppApiService::class.java) {


    fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        // The MIME type is looked up before the emptiness check, so it is computed even for an
        // empty path.
        val mediaType = PhotoUtils.MimeTypeUtils.getImageMimeType(imgurl_file)
        val body: MultipartBody.Part
        // An empty path still sends an img_file form field, but with an empty value and no file
        // attached.
        if (!TextUtils.isEmpty(imgurl_file)) {
            val file = File(imgurl_file)
            // OkHttp reads the file from disk only when the request body is written, not here.
            val requestFile = RequestBody.create(MediaType.parse(mediaType), file)
            body = MultipartBody.Part.createFormData("img_file", file.name, requestFile)
        } else {
            body = MultipartBody.Part.createFormData("img_file", "")
        }
        return apiService.imgCheck(body)
    }

    /**
     * The token, pcode and version are passed through as given, so the caller must supply current
     * values on every search.
     */
    fun requestSearchList(
        keyword: String,
        accesstoken: String,
        pcode: String,
        version: String
    ): Observable<HttpResponse<List<SyUserBean>>> {
        return apiService.requestSearchList(keyword, accesstoken, pcode, version)
    }

    fun requestSearchRoomList(
        keyword: String,
        accesstoken: String,
        pcode: String,
        version: String
    ): Observable<HttpResponse<List<RoomBean>>> {
        return apiService.requestSearchRoomList(keyword, accesstoken, pcode, version)
    }

    fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>> {
        return apiService.checkUpdate()
    }

    fun checkNewMovie(): Observable<HttpResponse<CheckNewMovieBean>> {
        return apiService.checkNewMovie()
    }
}
