/*
 * Registers Weixin and QQ Zone credentials from AppConfig with Umeng's PlatformConfig when this
 * routed application provider's onCreate runs, so sharing to those platforms needs this to run
 * first.
 */
package com.draretec.voice.share

import android.app.Application
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.RouterApplicationProvider
import com.umeng.socialize.PlatformConfig

@Route(path = "/share/app")
class ShareHelper : RouterApplicationProvider() {
    override fun onCreate(application: Application) {
        PlatformConfig.setWeixin(AppConfig.getWeixinAppId(), AppConfig.getWeixinAppSecret())
        PlatformConfig.setQQZone(AppConfig.getQQAppId(), AppConfig.getQQAppKey())
    }
}
