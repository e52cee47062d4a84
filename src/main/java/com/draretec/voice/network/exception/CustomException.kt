/*
 * Maps any Throwable from a network call onto an ApiException carrying one of the numeric codes
 * declared here, so callers handle a single error type. Parse failures become PARSE_ERROR,
 * connection, DNS and timeout failures become NETWORK_ERROR with an optional short toast, an
 * existing ApiException passes through unchanged, and anything else becomes UNKNOWN.
 */
package com.draretec.voice.network.exception

import android.net.ParseException
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParseException
import io.reactivex.exceptions.UndeliverableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException

object CustomException {

    /* 未知错误*/
    const val UNKNOWN = 1000
    /* 解析错误*/
    const val PARSE_ERROR = 1001
    /*网络错误*/
    const val NETWORK_ERROR = 10020000
    /*协议出错*/
    const val HTTP_ERROR = 1003
    /**
     * handleException never produces ERR_USERPOWER, TOKEN_INVALID, TOKEN_OUTDATE or
     * USER_FORBBIDEN; they are codes for callers to compare against.
     */
    const val ERR_USERPOWER = 2040
    const val TOKEN_INVALID = 2007
    const val TOKEN_OUTDATE = 2008
    //账号被冻结状态
    const val USER_FORBBIDEN = 2009


    /**
     * 将异常转换为 ApiException，网络错误时可弹出提示
     */
    fun handleException(e: Throwable, isShowToast: Boolean): ApiException {
        return when (e) {
            is JsonParseException, is JSONException, is ParseException -> {
                ApiException(PARSE_ERROR, e.message)
            }
            is ConnectException -> {
                ApiException(NETWORK_ERROR, e.message).apply {
                    if (isShowToast) {
                        // The toast is a side effect of building the result, so it appears even if
                        // the caller ignores the returned exception.
                        ToastUtils.showShort(com.draretec.voice.network.lib.R.string.netError_noNet)
                    }
                }
            }
            //请求超时
            is UnknownHostException, is SocketTimeoutException -> {
                ApiException(NETWORK_ERROR, e.message).apply {
                    if (isShowToast) {
                        ToastUtils.showShort(com.draretec.voice.network.lib.R.string.netError_noNet)
                    }
                }
            }
            is UndeliverableException -> {
                // The class name is prefixed to the message so this case can be told apart from
                // other UNKNOWN errors.
                ApiException(UNKNOWN, "UndeliverableException${e.message}")
            }

            is ApiException -> {
                e
            }

            else -> {
                ApiException(UNKNOWN, e.message)
            }
        }
    }

}
