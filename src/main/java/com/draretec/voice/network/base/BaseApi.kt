package com.draretec.voice.network.base

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.network.http.HttpClient

/**
 * 接口实现基类：以 baseUrl 创建 Retrofit 服务
 */
abstract class BaseApi<S>(baseUrl: String = AppConfig.getBaseUrl(), clazz: Class<S>) {

    constructor(clazz: Class<S>) : this(AppConfig.getBaseUrl(), clazz)

    val apiService: S by lazy { HttpClient.retrofit(baseUrl).create(clazz) }
}
