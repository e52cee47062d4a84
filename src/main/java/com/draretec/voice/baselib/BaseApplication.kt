package com.draretec.voice.baselib

import android.app.Application
import com.draretec.voice.baselib.provider.SPManager

/**
 * 应用上下文与初始化状态，SyClient.initSDK 时设置
 */
object BaseApplication {

    lateinit var INSTANCE: Application
        private set
    private var inited = false
    private var channel = 0
    private var debug = false

    fun init(application: Application, channel: Int, debug: Boolean) {
        INSTANCE = application
        this.channel = channel
        this.debug = debug
        inited = true
    }

    /** Application set by the app before initSDK (the launcher needs a context first). */
    fun attach(application: Application) {
        INSTANCE = application
    }

    fun isInited(): Boolean = inited

    fun isDebug(): Boolean = debug

    fun isLoggedIn(): Boolean = SPManager.getAccessToken().isNotEmpty()

    fun isChildModeSupported(): Boolean = true

    fun isShowAllBlocks(): Boolean = true

    fun isGameRoomEnabled(): Boolean = true

    fun isAutoFilmRoomEnabled(): Boolean = true

    fun useWebCharge(): Boolean = false

    fun isUpdateEnabled(): Boolean = true

    fun isThirdPartyShareEnabled(): Boolean = true
}
