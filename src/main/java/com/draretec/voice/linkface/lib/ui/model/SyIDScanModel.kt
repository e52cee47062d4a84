package com.draretec.voice.linkface.lib.ui.model

import android.content.Context
import com.draretec.voice.baselib.bean.SyLinkFaceToken
import com.draretec.voice.baselib.bean.UserCertBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.linkface.lib.api.LinkFaceApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * 人脸实名认证：保存检测到的人脸图片、提交认证、获取活体检测 token
 */
class SyIDScanModel {

    /** Writes the liveness image to the app's cache; its path, or "" when it can't be written. */
    fun saveFile(context: Context, data: ByteArray): String {
        return try {
            val file = File(context.cacheDir, "sy_id_scan.jpg")
            file.writeBytes(data)
            file.absolutePath
        } catch (e: IOException) {
            LogUtils.e(e.toString())
            ""
        }
    }

    /** Errors come as ApiException with the server's code; the presenter shows their messages. */
    fun certify(name: String, idNumber: String, fileUri: String): Observable<HttpResponse<UserCertBean>> {
        val text = MediaType.parse("text/plain")
        val file = File(fileUri)
        val image = MultipartBody.Part.createFormData("image", file.name,
                RequestBody.create(MediaType.parse("image/jpeg"), file))
        return HttpRequestHelper.request(LinkFaceApi.apiService.certify(
                RequestBody.create(text, name), RequestBody.create(text, idNumber), image), false)
    }

    fun fetchToken(): Observable<HttpResponse<SyLinkFaceToken>> {
        return HttpRequestHelper.request(LinkFaceApi.apiService.fetchToken())
    }
}
