// Stand-in for the sign-in service (/login/LoginService), which can't be had here: login opens the
// sign-in stand-in's screen, logout clears what that screen stored. Written from the app's callers.
package com.draretec.voice.loginlib.login

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.provider.UserInfoProvider
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.LoginServiceCallback

@Route(path = "/login/LoginService")
class LoginServiceImpl : LoginService {

    override fun init(context: Context?) {}

    override fun login(context: Context) {
        ARouter.getInstance().build("/login/LoginActivity").navigation(context)
    }

    /** The host app's callback: there is no host app here, so nothing is called back. */
    override fun setCallback(callback: LoginServiceCallback) {}

    override fun logout(context: Context) {
        UserInfoProvider.setAccessToken("")
        UserInfoProvider.setEMUserName("")
        UserInfoProvider.setEMPwd("")
    }

    /** The host app's own tab: there is no host app here; the main screen stands for it. */
    override fun goDrareTecTab(context: Context) {
        ARouter.getInstance().build("/app/MainActivity").navigation(context)
    }
}
