package com.draretec.voice.voice.lib.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.util.AccessUtils

/**
 * 需要登录的操作：未登录时去登录并返回 true
 */
@Route(path = "/voice/needlogin/init")
class NeedLoginServiceImpl : NeedLoginService {

    override fun init(context: Context) {}

    override fun needLogin(context: Context?): Boolean = AccessUtils.checkAccess(context)
}
