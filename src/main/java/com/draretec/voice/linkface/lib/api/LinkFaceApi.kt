package com.draretec.voice.linkface.lib.api

import com.draretec.voice.network.base.BaseApi

object LinkFaceApi : BaseApi<LinkFaceApiService>(clazz = LinkFaceApiService::class.java)
