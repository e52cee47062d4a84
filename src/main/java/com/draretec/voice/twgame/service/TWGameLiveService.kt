/*
 * Bridges the H5 game SDK and the host app while the service runs. SDK event messages arrive on
 * the LiveEventBus key "njGame_eventBusKey" and their tags become login-screen routing or payment
 * calls. Login-change events arrive through EventBusHelper and push the current user, or an empty
 * string, into TWGameUtils before its views refresh.
 */
package com.draretec.voice.twgame.service

import android.app.Service
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.IBinder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.nextjoy.h5sdk.model.NJEventMessage
import com.nextjoy.h5sdk.utils.LogUtil
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.utils.PayUtils
import com.draretec.voice.baselib.utils.RouterUtils
import com.draretec.voice.baselib.provider.UserInfoProvider
import com.draretec.voice.twgame.TWGameUtils
import com.draretec.voice.twgame.bean.TWGameUserBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TWGameLiveService : Service() {
    /**
     * Keeps the exact instance given to observeForever so onDestroy can remove that one; null
     * before onCreate and after onDestroy.
     */
    private var njEventObserver: Observer<NJEventMessage>? = null

    override fun onCreate() {
        super.onCreate()
        // The observer is added in onCreate and removed in onDestroy.
        LiveEventBus.get("njGame_eventBusKey", NJEventMessage::class.java).observeForever(object : Observer<NJEventMessage> {
            override fun onChanged(t: NJEventMessage?) {
                // Null messages are dropped without dispatch.
                t?.run {
                    handEvent(this)
                }
            }

        }.also { njEventObserver = it })
        // Without this registration onLoginChange never receives LoginChangeEvent.
        EventBusHelper.register(this)
    }

    /**
     * 处理H5SDK发来的事件（退出登录、跳转登录界面、调起支付界面）
     */
    fun handEvent(event: NJEventMessage) {
        // A null tag, or any tag other than the four below, does nothing.
        event.eventTag?.run {
            when (this) {
                "logout_event" -> {
                    LogUtil.i("注销当前账号并调整到登录界面  ************************    ")
                    RouterUtils.routeToLoginActivity()
                }
                "openview_pay_event" -> {
                    LogUtil.i("调起某个支付渠道的付款界面  ************************    ")
                    // Both pay tags make this identical call with null as the second argument.
                    PayUtils.payWithId(this@TWGameLiveService, null)
                }
                "openpage_pay_event" -> {
                    LogUtil.i("调起宿主app的支付方式选择界面  ************************    ")
                    PayUtils.payWithId(this@TWGameLiveService, null)
                }
                "openpage_login_event" -> {
                    LogUtil.i("跳转到登录界面  ************************    ")
                    RouterUtils.routeToLoginActivity()
                }
            }
        }
    }

    /**
     * Runs on the main thread, so the TWGameUtils view refreshes happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        val user = UserInfoProvider.getUser()
        // Treated as logged out if the event says so, or if no user is stored even though the
        // event reports a login.
        if (!loginEvent.login || user == null) {
            TWGameUtils.updateUserBean("")
            TWGameUtils.refreshViewAboutLogout()
        } else {
            // Built from the uid, the avatar and an empty third value; its toString text is what
            // TWGameUtils stores.
            val twGameUser = TWGameUserBean(AppConfig.getUid(), UserInfoProvider.getAvatar(), "")
            TWGameUtils.updateUserBean(twGameUser.toString())
            TWGameUtils.refreshViewAboutLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must use the same key as onCreate, or the forever observer stays registered after the
        // service dies.
        njEventObserver?.let { LiveEventBus.get("njGame_eventBusKey", NJEventMessage::class.java).removeObserver(it) }
        njEventObserver = null
        EventBusHelper.unregister(this)
    }

    /**
     * Null means clients cannot bind, so the service only runs when started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
