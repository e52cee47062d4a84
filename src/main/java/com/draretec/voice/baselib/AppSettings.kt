package com.draretec.voice.baselib

import android.app.Application
import android.content.Context
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.config.PlatformInfo

/**
 * 应用级开关：独立运行的 App（非嵌入宿主）
 */
object AppSettings {

    /** The app's BaseApplication, for the callers that reach it through AppSettings. */
    val BaseApplication = com.draretec.voice.baselib.BaseApplication

    object AppContextHolder {
        val app: Application get() = BaseApplication.INSTANCE
        val appContext: Context get() = BaseApplication.INSTANCE
        val context: Context get() = BaseApplication.INSTANCE
    }

    fun getApp(): Application = BaseApplication.INSTANCE

    /** This app's package in PlatformInfo's tables, passed to SyClient.initSDK as its channel. */
    fun getAppKey(): Int = PlatformInfo.PACKAGE_DRARETEC

    fun getPcode(): String = AppConfig.getPcode()

    fun isInitialized(): Boolean = BaseApplication.isInited()

    fun isDebug(): Boolean = BaseApplication.isDebug()

    fun isEmbedded(): Boolean = false

    fun isStandaloneApp(): Boolean = true

    fun isDirectExit(): Boolean = false

    fun isTrustLoginEnabled(): Boolean = false

    fun isWxSupported(): Boolean = true

    fun isVideoLiveDisabled(): Boolean = false

    fun canWatchVideoLive(): Boolean = true

    fun isPullRefreshEnabled(): Boolean = true

    fun shouldHideUpdate(): Boolean = false

    fun isThirdPartyShareHidden(): Boolean = false

    fun canEnterRoom(): Boolean = true
}
