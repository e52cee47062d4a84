package com.draretec.voice.share

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.RouterApplicationProvider
import com.draretec.voice.client.testsupport.AppTest
import com.umeng.socialize.PlatformConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShareHelperTest.ShadowPlatformConfig::class])
class ShareHelperTest : AppTest() {

    /** Records the keys registered with the share SDK. */
    @Implements(PlatformConfig::class)
    class ShadowPlatformConfig {
        companion object {
            val keys = HashMap<String, Pair<String, String>>()

            @JvmStatic
            @Implementation
            fun setWeixin(appId: String, appSecret: String) {
                keys["weixin"] = appId to appSecret
            }

            @JvmStatic
            @Implementation
            fun setQQZone(appId: String, appKey: String) {
                keys["qzone"] = appId to appKey
            }
        }
    }

    @Test
    fun shareModuleStartRegistersTheAppsWeChatAndQqKeys() {
        ShadowPlatformConfig.keys.clear()
        val path = ARouterConstants.MODULE_NEED_APP_INIT_LIST.single { it == "/share/app" }

        (ARouter.getInstance().build(path).navigation() as RouterApplicationProvider).onCreate(context as Application)

        assertEquals(AppConfig.getWeixinAppId() to AppConfig.getWeixinAppSecret(), ShadowPlatformConfig.keys["weixin"])
        assertEquals(AppConfig.getQQAppId() to AppConfig.getQQAppKey(), ShadowPlatformConfig.keys["qzone"])
    }
}
