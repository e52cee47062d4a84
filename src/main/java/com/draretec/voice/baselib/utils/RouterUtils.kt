package com.draretec.voice.baselib.utils

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 常用页面跳转
 */
object RouterUtils {

    /** Opens the login screen (`/login/LoginActivity`); nothing opens when no module of the build registers it. */
    fun routeToLoginActivity() {
        ARouter.getInstance().build("/login/LoginActivity").navigation()
    }
}
