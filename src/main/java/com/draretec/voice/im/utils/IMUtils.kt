package com.draretec.voice.im.utils

import android.os.Environment
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils

/**
 * 环信登录、登出
 */
object IMUtils {

    /**
     * Signs in to IM with the stored account; nothing happens before the app has one.
     */
    fun initIM() {
        val userName = SPManager.getEMUserName()
        if (userName.isEmpty()) {
            return
        }
        EMClient.getInstance().login(userName, SPManager.getEMPwd(), object : EMCallBack {
            override fun onSuccess() {
                LogUtils.info("IMUtils", "im login $userName")
            }

            override fun onError(code: Int, error: String?) {
                LogUtils.error("IMUtils", "im login failed $code $error")
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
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
        EMClient.getInstance().logout(true, null)
    }

    fun isSdcardExist(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
}
