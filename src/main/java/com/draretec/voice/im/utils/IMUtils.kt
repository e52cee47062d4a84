package com.draretec.voice.im.utils

import android.os.Environment
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IMService

/**
 * 环信登录、登出（经 /im/app 的 IMService）
 */
object IMUtils {

    private val service: IMService?
        get() = ARouter.getInstance().build("/im/app").navigation() as? IMService

    /**
     * Signs in to IM with the stored account; nothing happens before the app has one.
     */
    fun initIM() {
        service?.loginEM()
    }

    /**
     * Signs in again when the IM session is not the stored account's (dropped, or another user).
     */
    fun resetChat() {
        if (EMClient.getInstance().currentUser != SPManager.getEMUserName()) {
            initIM()
        }
    }

    /**
     * Ends the IM session.
     */
    fun closeSession() {
        service?.logoutEM()
    }

    fun isSdcardExist(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
}
