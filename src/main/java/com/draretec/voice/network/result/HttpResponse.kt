package com.draretec.voice.network.result

/**
 * 接口返回：{code, message, data}，code 为 0 表示成功
 */
class HttpResponse<T>(val code: Int = 0, val message: String? = null, val data: T? = null) {

    val isSuccess: Boolean get() = code == 0

    override fun toString(): String = "HttpResponse(code=$code, message=$message, data=$data)"
}
