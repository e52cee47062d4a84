// Stand-in for the app's sign-in screen (/login/LoginActivity): sign-in is a sign-in service that
// can't be had here. A plain screen with a phone-number field that signs in on the stand-in server's
// plain sign-in (a token per user), written from the app's callers (AccessUtils, QuickLoginActivity,
// the settings' change-password row).
package com.draretec.voice.loginlib.login

import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.UserInfoProvider
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.loginlib.R
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ThirdLoginResult
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Signs in with a phone number: the token, EM name and password are stored as QuickLoginActivity
 * stores them, IM is signed in, LoginChangeEvent(true) is posted and the screen closes. Opened with a token (the
 * bind-phone state, or a third-party account without a number), the number is bound to that user.
 */
@Route(path = "/login/LoginActivity")
class LoginActivity : BaseActivity() {

    interface MobileLoginService {
        @GET("/ucenter/login/mobile")
        fun login(@Query("mobile") mobile: String, @Query("accesstoken") token: String): Observable<HttpResponse<ThirdLoginResult>>
    }

    private object MobileLoginApi : BaseApi<MobileLoginService>(clazz = MobileLoginService::class.java)

    private val mPhone by lazy { findViewById<EditText>(R.id.login_phone) }

    override fun provideLayout(): Int = R.layout.login_activity_login

    override fun initView() {
        findViewById<View>(R.id.login_submit).setOnClickListener { login() }
    }

    private fun login() {
        val mobile = mPhone.text.toString().trim()
        if (mobile.isEmpty()) {
            ToastUtils.showShort(mPhone.hint)
            return
        }
        val token = intent.getStringExtra(ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN) ?: ""
        HttpRequestHelper.request(MobileLoginApi.apiService.login(mobile, token))
            .`as`(bindAutoDispose<HttpResponse<ThirdLoginResult>>())
            .subscribe({ response ->
                response.data?.let {
                    UserInfoProvider.setAccessToken(it.accesstoken)
                    UserInfoProvider.setEMUserName(it.em_username)
                    UserInfoProvider.setEMPwd(it.em_password)
                    (ARouter.getInstance().build("/im/app").navigation() as? IMService)?.loginEM()
                    EventBus.getDefault().post(LoginChangeEvent(true))
                    finish()
                }
            }, { })
    }
}
