package com.draretec.voice.baselib.provider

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
}
