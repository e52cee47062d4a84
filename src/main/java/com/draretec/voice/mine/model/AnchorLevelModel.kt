package com.draretec.voice.mine.model

import com.draretec.voice.mine.bean.AnchorLevelsBean
import com.draretec.voice.mine.contact.AnchorLevelContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class AnchorLevelModel : AnchorLevelContact.Model {

    override fun getAnchorLevel(): Observable<HttpResponse<AnchorLevelsBean>> = HttpRequestHelper.request(MineApi.getAnchorLevel(), false)
}
