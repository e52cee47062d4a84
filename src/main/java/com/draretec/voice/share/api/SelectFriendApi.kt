package com.draretec.voice.share.api

import com.draretec.voice.network.base.BaseApi

object SelectFriendApi : BaseApi<SelectFriendService>(SelectFriendService::class.java) {
    fun getConcernList() = apiService.getConcernList()
}
