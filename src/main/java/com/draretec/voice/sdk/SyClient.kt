/*
 * Acts as the facade a host app uses to embed the voice chat-room SDK. initSDK runs once per
 * process: it sets up base configuration and, only in the main process, routing and feature
 * modules, while other processes just get their own WebView data directory. Most other calls look
 * up module services by ARouter path at call time and forward to them, or post EventBus events for
 * other modules to handle. The host mirrors its own lifecycle through onCreate, onResume, onPause,
 * onHiddenChange and onDestroy. Umeng push clicks are routed into room entry or doAction.
 */
package com.draretec.voice.sdk

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.IHdhzService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.LoginServiceCallback
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.provider.route.SyVideoService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DeviceIdHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.common.utils.CommonUtils
import com.draretec.voice.didlib.DidHelper
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.mine.utils.MineUtils
import com.draretec.voice.twgame.service.TWGameLiveService
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.utils.SilentDownloadUtils
import com.draretec.voice.voice.lib.utils.SyNotificationLoader
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.EventBus

object SyClient {
    /**
     * Makes repeated initSDK calls return early; it is set only after BaseApplication.init
     * returns, so a throw there leaves it false.
     */
    private var isInited = false

    val FROM_FOCUS = "partner-focus"
    val FROM_LIST = "partner-list"
    val FROM_ALBUM = "partner-album"
    private var application: Application? = null

    /**
     * The only action code doAction handles; push type "3" uses it to open a URL.
     */
    const val ACTION_OPEN_WEBVIEW = 1

    /**
     * channel and debug go only to BaseApplication.init; the main-process branch reads the channel
     * back through AppConfig.getChannel() rather than from this parameter.
     */
    fun initSDK(application: Application, channel: Int, debug: Boolean) {
        if (isInited) {
            return
        }
        BaseApplication.init(application, channel, debug)
        isInited = true
        this.application = application
        if (AppUtil.inMainProcess(application)) {
            DidHelper.init(application, AppConfig.getChannel())
            // Routing is initialised here, before the two getService lookups at the end of this
            // branch. The feedback and hdhz lookups after the if/else also run in non-main
            // processes, where this call is skipped.
            ARouterHelper.init(application)
            CommonUtils.init()
            SyInputLayout.install()
            (ARouterHelper.getService("/streamer/SyVideoServiceImpl") as? SyVideoService)?.init(application)
            (ARouterHelper.getService("/watch/watch") as? WatchService)?.init(application)
        } else {
            if (Build.VERSION.SDK_INT >= 28) {
                // Android 9 (API 28) and later do not let processes share one WebView data
                // directory, so each non-main process gets a suffix taken from its own process
                // name.
                WebView.setDataDirectorySuffix(AppUtil.getProcessName(application))
            }
        }


        (ARouterHelper.getService("/feedback/load") as? FeedBackService)?.initFeedBack(application)
        (ARouterHelper.getService("/hdhz/HdhzService") as? IHdhzService)?.init(application)

        // These flags are reset on every first initSDK in a process, so each fresh start marks the
        // first-recharge dialog as unshown and turns the login gift and auto-join back on.
        SPManager.setHasShownFirstRechargeDialog(false)
        SPManager.setShowLoginGift(true)
        SPManager.setMainUpdateAutoJoin(true)
    }

    //设置debugable标记
    fun setLogable(enable: Boolean) {
        SPManager.setDebugEnable(enable)
    }

    fun initUmeng(application: Application) {

        //设置LOG开关
        UMConfigure.setLogEnabled(AppConfig.isLogEnabled())

        // Umeng is initialised with the app key, channel and message secret from AppConfig before
        // the PushAgent below is configured.
        UMConfigure.init(
                application,
                AppConfig.getUmengAppKey(),
                AppConfig.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE,
                AppConfig.getUmengMessageSecret()
        )

        LogUtils.info("push", "umeng key:${AppConfig.getUmengAppKey()}")

        //普通页面改为手动埋点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)

        // Lets the analytics SDK record uncaught crashes.
        MobclickAgent.setCatchUncaughtExceptions(true)

        UMConfigure.setProcessEvent(true)//支持多进程打点
        UMConfigure.setLogEnabled(true)

        val mPushAgent = PushAgent.getInstance(application)

        // Caps the push notifications shown at once at 10.
        mPushAgent.setDisplayNotificationNumber(10)

        mPushAgent.muteDurationSeconds = 1

        mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {

            // Reads the push extras. Type "2" enters the room in "roomid", and type "3" opens the
            // page in "url". Any other type, or a missing extra, type or key, does nothing.
            override fun dealWithCustomAction(context: Context?, message: UMessage?) {
                LogUtils.info("push", "click umeng push notification:${message?.title}")

                message?.extra?.let { map ->
                    map["type"]?.let { type ->
                        when (type) {
                            "2" -> {//房间
                                map["roomid"]?.let {
                                    // Example: if the user is already in room "123" and the push
                                    // carries roomid "123", only a log line is written and the
                                    // room is not re-entered.
                                    val lastChannelID = ChatRoomActivity.getLastChannelID()
                                    if (lastChannelID != null && lastChannelID == it) {
                                        LogUtils.info("push", "推送的roomid和当前roomid相同：$lastChannelID")
                                    } else {
                                        ChatRoomActivity.enterRoom(it, "list")
                                    }
                                }
                            }
                            "3" -> {//webview推送
                                map["url"]?.let {
                                    // Goes through doAction, so an empty url is dropped there.
                                    doAction(context!!, ACTION_OPEN_WEBVIEW, it)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Points the push SDK at this SDK's package when it looks up resources.
        mPushAgent.resourcePackageName = "com.draretec.voice.sdk"

        // The registration result is only logged; the device token is not stored.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                LogUtils.info("push", "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                LogUtils.error("push", "注册失败：-------->  s:$s,s1:$s1")
            }
        })
    }

    fun initAnchorState(context: Context) {
        SyNotificationLoader.getAnchorState(context)
    }

    fun setCallback(callback: LoginServiceCallback) {
        // The service is looked up on every call; if the route does not resolve to a LoginService,
        // the safe cast yields null and the callback is not set.
        val service = ARouter.getInstance().build("/login/LoginService").navigation() as? LoginService
        service?.setCallback(callback)
    }

    //设置是否允许静默更新
    fun setSySilenceDownLoad(isOpen: Boolean) {
        // The flag is written before start() is called, whether isOpen is true or false.
        SilentDownloadUtils.setEnabled(isOpen)
        SilentDownloadUtils.start()
    }

    fun initDevId(context: Context?) {
        try {
            // A value is written only when none is stored, so an id set earlier through
            // setDeviceInfo or a previous run is kept. The stored value is the DeviceIdHelper
            // encoding of Umeng's general device id.
            if (SPManager.getThirdDeviceInfo().isEmpty()){
                val androidID = DeviceConfig.getDeviceIdForGeneral(context)
                val text = DeviceIdHelper.encode(androidID)
                SPManager.setThirdDeviceInfo(text)
            }
        } catch (e: Exception) {

        }
    }



    fun createRoomListFragment(): BaseFragment {
        // Unlike the other lookups, this one uses a hard cast, so a route that is missing or of
        // the wrong type throws instead of giving null.
        return ARouter.getInstance().build("/voice/ChatRoomFragment").navigation() as BaseFragment
    }

    @JvmOverloads
    fun openChatActivity(roomID: String, from: String = "partner") {
        // Navigates to the main screen with the back key shown and the login-gift flag off, and
        // only then enters the room.
        ARouter.getInstance().build("/app/MainActivity")
                ?.withBoolean(CommonConstants.TYPE_SHOW_BACK_KEY, true)
                ?.withBoolean(CommonConstants.TYPE_LOGIN_GIFT, false)?.navigation()
        ChatRoomActivity.enterRoom(roomID, from)
    }

    fun setDeviceInfo(devid: String) {
        SPManager.setThirdDeviceInfo(devid)
    }

    fun closeChatRoom() {
        // Posts a leave request and a float-view event with a null payload for subscribed modules
        // to handle.
        EventBus.getDefault().post(LeaveChannelEvent(true))
        EventBus.getDefault().post(ShowFloatViewEvent(null))
    }

    fun logout() {
        SPManager.setThirdUserInfo("")
        EventBus.getDefault().post(ShowFloatViewEvent(null))
        EventBus.getDefault().post(LeaveChannelEvent(true,true))
        // Clearing the last channel means a later push for the same room no longer counts as the
        // current room in the push handler.
        ChatRoomActivity.setLastChannelID(null)
        SPManager.setAccessToken("")
        SPManager.removeCurrentUserInfo()
        val navigation = ARouter.getInstance().build("/im/app").navigation() as IMService?
        navigation?.logoutEM()
        LogUtils.info(*arrayOf("ChatRoomFragment", "SyClient"))
        // Other modules are told the user is logged out, and the message center is given an empty
        // SyUserBean in place of the old user.
        EventBus.getDefault().post(LoginChangeEvent(false))
        val navigation1 = ARouter.getInstance().build("/messagecenter/update").navigation() as? MessageCenterService
        navigation1?.updateUserInfo(SyUserBean())
    }

    fun gotoMain() {
        IMUtils.closeSession()
        ARouter.getInstance().build("/app/MainActivity")
                ?.withBoolean(CommonConstants.TYPE_SHOW_BACK_KEY, true)?.navigation()
    }

    fun onCreate(context: Context) {
        try {
            // Starting either service can throw; the exception is only logged, and the user-center
            // setup below still runs.
            context.startService(Intent(context, ChatRoomService::class.java))
            context.startService(Intent(context, TWGameLiveService::class.java))
        } catch (e: Exception) {
            LogUtils.info(*arrayOf(e.toString()))
        }
        var userInfo = SPManager.getCurrentUserInfo()
        // With no stored user, the message center is initialised with an empty bean, so it never
        // receives null.
        if (userInfo == null) {
            userInfo = SyUserBean()
        }
        MessageCenter.UserCenter.init(context, userInfo)
        MineUtils.init()
    }

    fun onResume(context: Context) {
        val service = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        service?.onResume()
    }

    fun onPause(context: Context) {
        val service = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        service?.onPause()
    }


    /**
     * true hides the floating window and false shows it; the service is looked up again each time.
     */
    fun onHiddenChange(hidden: Boolean) {
        if (hidden) {
            val service = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
            service?.hide()
        } else {
            val service = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
            service?.show()
        }
    }

    /**
     * The counterpart to onCreate. It stops the two services started there, ends the floating
     * window, clears notifications and releases the UserCenter that onCreate initialised.
     */
    fun onDestroy(context: Context) {
        context.stopService(Intent(context, ChatRoomService::class.java))
        context.stopService(Intent(context, TWGameLiveService::class.java))
        val service = ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService
        service?.onDestroy()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification this app has posted, including any posted outside
        // the SDK.
        notificationManager.cancelAll()

        MessageCenter.UserCenter.release()
    }

    /**
     * 认证相关
     */
    fun showProfileDialog(context: Context?) {
        AccessUtils.showProfileDialog(context)
    }

    /**
     * Reports BaseApplication's state, not the private isInited flag that initSDK sets.
     */
    fun isInited(): Boolean {
        return BaseApplication.isInited()
    }

    /**
     * Action codes other than ACTION_OPEN_WEBVIEW, an empty extra, or a web fragment route that
     * cannot be resolved all do nothing.
     */
    fun doAction(context: Context, action: Int, extra: String) {
        when (action) {
            ACTION_OPEN_WEBVIEW -> {
                if (extra.length > 0) {
                    val url = extra
                    val fragment = ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment
                    if (fragment != null) {
                        val bundle = Bundle().apply {
                            putString("base_web_url", url)
                            val apk_url = SPManager.getKeyValue("android_address", "")
                            // When the URL equals the stored "android_address" value, a silent
                            // download starts if isDownloadable allows it, and the page is still
                            // opened afterwards.
                            if (url == apk_url) {
                                if (SilentDownloadUtils.isDownloadable(context)) {
                                    SilentDownloadUtils.download(context)
                                }
                            }
                            putString("base_web_title", "网页")
                        }
                        // The fragment instance is used only for its class name;
                        // BaseFragmentActivity receives that name with the URL and title bundle.
                        BaseFragmentActivity.start(context, fragment.javaClass.name, bundle)
                    }
                }
            }
        }
    }

}
