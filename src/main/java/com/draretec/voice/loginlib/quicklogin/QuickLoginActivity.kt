/*
 * Runs a one-tap login when the screen opens. A third-party token read from SPManager is sent to
 * LoginHttpService.thirdPartyLogin on an IO thread, and the reply is handled on the main thread,
 * bound to this activity through bindAutoDispose. A successful reply with no mobile requirement
 * stores the access token and EM credentials, logs in to IM, joins a room and may open profile
 * editing once. Every other outcome routes through gotoLoginActivity, and each path finishes this
 * activity.
 */
package com.draretec.voice.loginlib.quicklogin

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.UserInfoProvider
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.loginlib.R
import com.draretec.voice.network.service.LoginHttpService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 一键登录页面
 */
@Route(path = "/login/quickLogin")
class QuickLoginActivity : BaseActivity() {


    override fun provideLayout(): Int {
        return R.layout.sy_activity_quicklogin
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

    /**
     * Holds the login_from extra, passed as the source when joining a room; null is replaced by an
     * empty string there.
     */
    private var mFrom: String? = ""
    private var mLoginFromWx = false


    override fun initView() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentStatusBar()
            .transparentNavigationBar()
            .init()

        mFrom = intent.getStringExtra("login_from")
        getThirdUserInfo()
    }

    override fun onResume() {
        super.onResume()
        mLoginFromWx = true
    }

    private fun getThirdUserInfo() {
        val token: String = SPManager.getThirdUserInfo()
        mStateLayout.showLoading(false)
        // An empty stored token skips the network call and goes straight to the login screen.
        if (token.isNotEmpty()) {
            LoginHttpService.thirdPartyLogin(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindAutoDispose())
                .subscribe({
                    mStateLayout.showContent()
                    // A non-zero code, null data or a request error all fall back to
                    // gotoLoginActivity with no token.
                    if (it.code == 0) {
                        val letvInfo = it.data
                        if (letvInfo == null) {
                            gotoLoginActivity()
                            return@subscribe
                        }
                        // With need_mobile set, the returned access token goes to the login screen
                        // with vendor 3 instead of being stored.
                        if (letvInfo.need_mobile) {
                            gotoLoginActivity(letvInfo.accesstoken, "3")
                        } else {
                            //2.保存登录信息
                            UserInfoProvider.setAccessToken(letvInfo.accesstoken)
                            // The EM name and password are saved before loginEM is called on the
                            // IM service. The saved auto-join room ID is then parsed with
                            // toIntOrNull, so a non-numeric value skips joining.
                            UserInfoProvider.setEMUserName(letvInfo.em_username)
                            UserInfoProvider.setEMPwd(letvInfo.em_password)
                            (ARouter.getInstance().build("/im/app").navigation() as? IMService)?.loginEM()
                            //3.加入房间
                            ARouter.getInstance().build("/voice/chatRoom")
                                .navigation().let { v -> SPManager.getMainAutoJoinRoomID().toIntOrNull()?.let { (v as? VoiceService)?.joinRoom(it, mFrom ?: "") } }
                            //4.需要完善资料时跳到修改资料，只有第一次才进入
                            if (letvInfo.need_info && UserInfoProvider.getIsFirstTimeLogin()) { //info里面显示是否要修改资料
                                // The first-login flag is cleared before the edit screen is
                                // requested, so that screen is reached at most once.
                                UserInfoProvider.setIsFirstTimeLogin(false)
                                ARouterHelper.getService("/mine/EditInfoActivity")
                            }
                        }
                        finish()
                    } else {
                        gotoLoginActivity()
                    }
                }) {
                    // Request errors restore the content view and then fall back to the login
                    // screen.
                    mStateLayout.showContent()
                    gotoLoginActivity()
                }
        } else {
            gotoLoginActivity()
        }
    }

    /**
     * With trust login enabled, a non-empty user opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * while no user sets the trust-login flag and hands off to LoginService.login. With it
     * disabled, LoginActivity opens without flags and null extras are passed as they are.
     */
    private fun gotoLoginActivity(user: String? = null, vendor: String? = null) {
        if (AppSettings.isTrustLoginEnabled()) {
            if (user?.isNotEmpty() == true) {
                ARouter.getInstance().build("/login/LoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //清除activity
                    .withString("token", user).withString("vendor", vendor).navigation(this)
            } else {
                //信任登录
                UserInfoProvider.setIsTrustLogin(true)
                (ARouter.getInstance().build("/login/LoginService")
                    .navigation() as? LoginService)
                    ?.login(this)
            }
            // Finishing here closes the quick-login screen whichever route was taken.
            finish()
        } else {
            ARouter.getInstance().build("/login/LoginActivity")
                .withString("token", user).withString("vendor", vendor).navigation()
            finish()
        }

    }

}
