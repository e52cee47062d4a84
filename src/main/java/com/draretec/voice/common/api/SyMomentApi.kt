package com.draretec.voice.common.api

import com.draretec.voice.network.base.BaseApi

object SyMomentApi : BaseApi<SyMomentService>(SyMomentService::class.java)
