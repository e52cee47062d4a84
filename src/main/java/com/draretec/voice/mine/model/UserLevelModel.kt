package com.draretec.voice.mine.model

import com.draretec.voice.mine.bean.PrivilegesBean
import com.draretec.voice.mine.bean.UserLevelsBean
import com.draretec.voice.mine.contact.UserLevelContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class UserLevelModel : UserLevelContact.Model {

    override fun getLevels(): Observable<HttpResponse<UserLevelsBean>> = HttpRequestHelper.request(MineApi.getLevels(), false)

    override fun getPrivileges(): Observable<HttpResponse<PrivilegesBean>> = HttpRequestHelper.request(MineApi.getPrivileges(), false)
}
