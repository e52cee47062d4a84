package com.draretec.voice.network.exception

/**
 * 接口错误：服务器返回的 code 与提示
 */
class ApiException(val code: Int, message: String?) : Exception(message)
