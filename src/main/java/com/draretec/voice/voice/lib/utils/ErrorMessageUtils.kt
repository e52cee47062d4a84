package com.draretec.voice.voice.lib.utils

import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException

object ErrorMessageUtils {

    /**
     * 接口错误转成提示文字：优先用服务器给的提示，没有时按错误码给出通用提示
     */
    object ApiErrorMapper {

        infix fun map(e: ApiException): String = toMessage(e)

        fun toMessage(e: ApiException): String {
            val message = e.message
            if (!message.isNullOrEmpty()) {
                return message
            }
            return when (e.code) {
                CustomException.NETWORK_ERROR -> "网络不可用，请检查网络设置"
                CustomException.PARSE_ERROR -> "数据解析错误"
                else -> "请求失败(${e.code})"
            }
        }
    }
}
