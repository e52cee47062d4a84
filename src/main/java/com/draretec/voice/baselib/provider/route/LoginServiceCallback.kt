package com.draretec.voice.baselib.provider.route

/**
 * 宿主 App 的登录回调，经 SyClient.setCallback 交给登录服务
 */
interface LoginServiceCallback
