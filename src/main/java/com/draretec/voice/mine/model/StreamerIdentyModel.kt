package com.draretec.voice.mine.model

import com.draretec.voice.mine.contact.StreamerIdentyContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

/**
 * 主播认证：身份证正反面与一段语音
 */
class StreamerIdentyModel : StreamerIdentyContact.Model {

    override fun streamerIdenty(idcard_front: String, idcard_back: String, voice: String): Observable<HttpResponse<Nothing>> {
        val files = arrayOf(filePart("idcard_front", idcard_front), filePart("idcard_back", idcard_back), filePart("voice", voice))
        return HttpRequestHelper.request(MineApi.apiService.streamerIdenty(files))
    }
}
