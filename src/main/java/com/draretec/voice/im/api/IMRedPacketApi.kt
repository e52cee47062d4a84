package com.draretec.voice.im.api

import com.draretec.voice.network.base.BaseApi

object IMRedPacketApi : BaseApi<IMRedPacketService>(clazz = IMRedPacketService::class.java)
