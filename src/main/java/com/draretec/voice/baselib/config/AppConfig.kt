package com.draretec.voice.baselib.config

import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.provider.SPManager

/**
 * 应用配置：服务地址取自资源 base_url（系统属性 base_url 可覆盖，测试与启动命令用它指向本机服务）；
 * 渠道、pcode 与第三方 key 取自 PlatformInfo
 */
object AppConfig {

    const val KEY_BASE_URL = "base_url"

    val screenWidth: Int get() = BaseApplication.INSTANCE.resources.displayMetrics.widthPixels

    val screenHeight: Int get() = BaseApplication.INSTANCE.resources.displayMetrics.heightPixels

    val version: String
        get() {
            val context = BaseApplication.INSTANCE
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }

    fun getBaseUrl(): String = System.getProperty(KEY_BASE_URL) ?: BaseApplication.INSTANCE.getString(R.string.base_url)

    /** The room message socket lives on the same host as the HTTP API. */
    fun getSocketUrl(): String = getBaseUrl().replaceFirst("http", "ws") + "ws"

    fun getChargeUrl(): String = getBaseUrl() + "web/charge"

    fun getTopUpUrl(): String = getBaseUrl() + "web/topup"

    /** This app's package in PlatformInfo's tables. */
    private val packageName: Int get() = AppSettings.getAppKey()

    fun getChannel(): String = PlatformInfo.getChannel(BaseApplication.INSTANCE, packageName)

    /** The statistics channel of this build's channel. */
    fun getChannelId(): String = PlatformInfo.getTalking(getChannel())

    fun getPcode(): String = PlatformInfo.getPcode(packageName, null)

    fun getUid(): String = SPManager.getCurrentUserInfo()?.userid?.toString() ?: ""

    fun defaultRoomId(): String = ""

    fun getDebugUserDeviceId(): String = ""

    fun getUmengAppKey(): String = PlatformInfo.getUmeng(packageName).first

    fun getUmengMessageSecret(): String = PlatformInfo.getUmeng(packageName).second

    fun getWeixinAppId(): String = PlatformInfo.getWX(packageName).first

    fun getWeixinAppSecret(): String = PlatformInfo.getWX(packageName).second

    fun getQQAppId(): String = PlatformInfo.getQQ(packageName).first

    fun getQQAppKey(): String = PlatformInfo.getQQ(packageName).second

    fun isDebug(): Boolean = BaseApplication.isDebug()

    fun isLogEnabled(): Boolean = BaseApplication.isDebug()

    fun isTestEnvironment(): Boolean = false

    fun isMainHost(): Boolean = true
}
