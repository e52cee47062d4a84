package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ws相关服务
 */
interface WsService : IProvider {

    /** 登录状态改变数据
     */
    fun onLoginChange()
}
