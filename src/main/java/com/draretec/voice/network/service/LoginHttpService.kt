package com.draretec.voice.network.service

import com.draretec.voice.network.base.BaseApi

/**
 * 登录相关请求
 */
object LoginHttpService : BaseApi<LoginApiService>(clazz = LoginApiService::class.java) {

    fun thirdPartyLogin(token: String) = apiService.thirdPartyLogin(token)
}
