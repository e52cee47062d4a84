package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.AppApi
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 设置页：实名资料上传、检查更新、主播认证状态。The presenter reports errors itself, so the
 * requests don't toast them.
 */
class SettingsModel {

    fun uploadUserIdentity(realname: String, idcard_num: String, idcard_frontpic: String, idcard_backpic: String,
                           idcard_withuser: String): Observable<HttpResponse<Any>> {
        val map = mapOf("realname" to textPart(realname), "idcard_num" to textPart(idcard_num))
        val files = arrayOf(filePart("idcard_frontpic", idcard_frontpic), filePart("idcard_backpic", idcard_backpic),
            filePart("idcard_withuser", idcard_withuser))
        return HttpRequestHelper.request(MineApi.apiService.uploadUserIdentity(map, files), false)
    }

    fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>> = HttpRequestHelper.request(AppApi.checkUpdate(), false)

    fun checkStreamer(): Observable<HttpResponse<Any>> = HttpRequestHelper.request(MineApi.apiService.checkStreamer(), false)
}

internal fun textPart(text: String): RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), text)

/** The file at path as the form part name. */
internal fun filePart(name: String, path: String): MultipartBody.Part {
    val file = File(path)
    return MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
}
