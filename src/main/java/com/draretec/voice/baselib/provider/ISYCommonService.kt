package com.draretec.voice.baselib.provider

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * The signed-in user, as the moment detail asks for it: the one stored at sign-in.
 */
object ISYCommonService {
    fun getLoginUser(): SyUserBean? = SPManager.getCurrentUserInfo()
}
