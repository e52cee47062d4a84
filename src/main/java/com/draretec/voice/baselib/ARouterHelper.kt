package com.draretec.voice.baselib

import android.app.Application
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 封装
 */
object ARouterHelper {

    fun init(application: Application) {
        ARouter.init(application)
    }

    fun build(path: String): Postcard? {
        return ARouter.getInstance().build(path)
    }

    /** Navigates to the path: an IProvider route gives the service, a page route opens it. */
    fun getService(path: String): Any? {
        return ARouter.getInstance().build(path).navigation()
    }
}
