package com.draretec.voice.baselib.provider

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 需要应用上下文的路由服务基类
 */
abstract class RouterApplicationProvider : IProvider {

    lateinit var context: Context

    override fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Module start-up, run once for each path of ARouterConstants.MODULE_NEED_APP_INIT_LIST. */
    open fun onCreate(application: Application) {}
}
