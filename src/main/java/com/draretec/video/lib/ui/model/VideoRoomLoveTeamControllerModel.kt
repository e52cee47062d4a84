package com.draretec.video.lib.ui.model

import com.draretec.video.lib.api.impl.VideoApiServiceImpl
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import io.reactivex.Observable

/**
 * 真爱团成员与改名；团名先过文字审核
 */
class VideoRoomLoveTeamControllerModel {

    fun loadLoveTeamFansList(anchorId: String): Observable<HttpResponse<LoveTeamFansListBean>> =
            HttpRequestHelper.request(VideoApiServiceImpl.getLoveTeamFansList(anchorId), false)

    fun editLoveTeamName(name: String, id: String, anchorid: String): Observable<HttpResponse<Nothing>> =
            HttpRequestHelper.request(VideoApiServiceImpl.editLoveTeamName(name, id, anchorid))

    fun validateMessage(name: String): Observable<HttpResponse<FilterValidateBean>> =
            HttpRequestHelper.request(RequestFactory.filterMessage(name))
}
