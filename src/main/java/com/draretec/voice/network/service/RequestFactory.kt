package com.draretec.voice.network.service

import com.draretec.voice.network.base.BaseApi

/**
 * 用户相关请求
 */
object RequestFactory : BaseApi<UserApiService>(clazz = UserApiService::class.java) {

    fun getUserInfo() = apiService.getUserInfo()

    fun getUserInfo(uid: Int) = apiService.getUserInfo(uid)

    fun getUserList() = apiService.getUserList()

    fun searchFriend(keyword: String) = apiService.searchFriend(keyword)

    fun create(status: Int) = apiService.create(status)

    fun createLogoffRequest() = apiService.createLogoffRequest()

    fun addConcern(uid: Int) = apiService.addConcern(uid)

    fun deleteConcern(uid: Int) = apiService.deleteConcern(uid)

    fun getConfirmConcern(uid: Int) = apiService.getConfirmConcern(uid)

    fun getConcernTotal(uid: Int) = apiService.getConcernTotal(uid)

    fun sayHi(uid: Int) = apiService.sayHi(uid)

    fun getProperty(name: String) = apiService.getProperty(name)

    fun setProperty(name: String, value: Any) = apiService.setProperty(name, value.toString())

    fun filterWord(content: String) = apiService.filterWord(content)

    fun filterMessage(content: String) = apiService.filterMessage(content)

    fun report(from: Int, reported: String, reason: String) = apiService.report(from, reported, reason)
}
