package com.draretec.voice.baselib.config

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.provider.SPManager

/**
 * 应用配置：服务地址取自资源 base_url（系统属性 base_url 可覆盖，测试与启动命令用它指向本机服务）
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

    fun getChannel(): String = BaseApplication.INSTANCE.getString(R.string.app_channel)

    fun getChannelId(): String = BaseApplication.INSTANCE.getString(R.string.app_channel_id)

    fun getPcode(): String = BaseApplication.INSTANCE.getString(R.string.app_pcode)

    fun getUid(): String = SPManager.getCurrentUserInfo()?.userid?.toString() ?: ""

    fun defaultRoomId(): String = ""

    fun getDebugUserDeviceId(): String = ""

    fun getUmengAppKey(): String = BaseApplication.INSTANCE.getString(R.string.umeng_app_key)

    fun getUmengMessageSecret(): String = BaseApplication.INSTANCE.getString(R.string.umeng_message_secret)

    fun getWeixinAppId(): String = BaseApplication.INSTANCE.getString(R.string.weixin_app_id)

    fun getWeixinAppSecret(): String = BaseApplication.INSTANCE.getString(R.string.weixin_app_secret)

    fun getQQAppId(): String = BaseApplication.INSTANCE.getString(R.string.qq_app_id)

    fun getQQAppKey(): String = BaseApplication.INSTANCE.getString(R.string.qq_app_key)

    fun isDebug(): Boolean = BaseApplication.isDebug()

    fun isLogEnabled(): Boolean = BaseApplication.isDebug()

    fun isTestEnvironment(): Boolean = false

    fun isMainHost(): Boolean = true
}
