package com.draretec.voice.client

import android.app.Application
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.RouterApplicationProvider
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.AudioManagerUtils
import com.draretec.voice.sdk.SyClient

/**
 * 应用入口：路由先初始化（启动页即用到），再启动需要应用的模块（MODULE_NEED_APP_INIT_LIST）；
 * 隐私协议已同意时再做同意时的初始化
 */
class SyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        BaseApplication.attach(this)
        AudioManagerUtils.init(this)
        ARouterHelper.init(this)
        ARouterConstants.MODULE_NEED_APP_INIT_LIST.forEach { (ARouterHelper.getService(it) as? RouterApplicationProvider)?.onCreate(this) }
        if (SPManager.getIsAgreePrivacy()) {
            SyClient.initSDK(AppSettings.getApp(), AppSettings.getAppKey(), debug = true)
            SyClient.setLogable(false)
            SyClient.initUmeng(AppSettings.getApp())
        }
    }
}
