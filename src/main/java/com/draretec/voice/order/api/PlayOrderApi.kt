package com.draretec.voice.order.api

import com.draretec.voice.network.base.BaseApi

object PlayOrderApi : BaseApi<PlayOrderService>(clazz = PlayOrderService::class.java)
