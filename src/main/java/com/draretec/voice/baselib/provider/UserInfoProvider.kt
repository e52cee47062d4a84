package com.draretec.voice.baselib.provider

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 当前用户信息与登录状态，存取都经过 SPManager
 */
object UserInfoProvider {

    /** The signed-in user, null when there is none. */
    fun getUser(): SyUserBean? = SPManager.getCurrentUserInfo()

    /** The current user's avatar, empty when there is none. */
    fun getAvatar(): String = SPManager.getCurrentUserInfo()?.avatar_imgurl ?: ""

    fun getIsFirstTimeLogin(): Boolean = SPManager.getIsFirstTimeLogin()

    fun setIsFirstTimeLogin(isFirst: Boolean) = SPManager.setIsFirstTimeLogin(isFirst)

    fun setAccessToken(accessToken: String) = SPManager.setAccessToken(accessToken)

    fun setEMUserName(emUserName: String) = SPManager.setEMUserName(emUserName)

    fun setEMPwd(emPwd: String) = SPManager.setEMPwd(emPwd)

    fun setIsTrustLogin(trust: Boolean) = SPManager.setIsTrustLogin(trust)

    fun isShowGiftEnabled(): Boolean = SPManager.isShowAnimation()

    /** The level from which a user may hide from the leaderboards. */
    fun getTopListInvisibleLevel(): Int = SPManager.getFakerList()

    fun getGroupRedPacketSwitch(): String? = SPManager.getGroupRedPacketSwitch()

    fun isAdminAlterSwitchOn(): Boolean = SPManager.getAdminAlterSwitch()

    fun getChannelSystemAlert(): String = SPManager.getChannelSystemAlert()
}
