package com.draretec.voice.im.api

import com.draretec.voice.network.base.BaseApi

object ConcernListApi : BaseApi<ConcernListService>(clazz = ConcernListService::class.java)
