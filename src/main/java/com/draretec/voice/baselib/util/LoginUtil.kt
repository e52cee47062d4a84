package com.draretec.voice.baselib.util

import android.content.Context
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 需要登录的操作：已登录时 onSuccess，否则打开登录页并 onDismiss
 */
object LoginUtil {

    fun checkLogin(context: Context, user: SyUserBean?, listener: LoginListener) {
        if (user != null && !AccessUtils.checkAccess(context)) listener.onSuccess() else listener.onDismiss()
    }

    interface LoginListener {
        fun onSuccess()

        fun onDismiss()
    }
}
