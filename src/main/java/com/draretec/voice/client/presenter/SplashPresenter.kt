/*
 * Runs the splash screen. It shows a privacy dialog and starts the SDKs once the user agrees,
 * loads the launch view, starts location, and routes the user on depending on whether
 * accessibility access is on. getUserInfo either opens the main screen or sends the user to the
 * accessibility settings, and in both cases it finishes the splash activity. It then reports
 * hashed device identifiers for channel attribution. When access is off, the action passed in is
 * kept in afterLoginCheckAction rather than run.
 */
package com.draretec.voice.client.presenter

import android.app.Activity
import android.content.Context
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.AppUtil
import com.letv.android.sdk.util.MD5Helper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.UserPrivacyAgreementDialog
import com.draretec.voice.client.contact.SplashContact
import com.draretec.voice.client.model.SplashModel
import com.draretec.voice.didlib.DidHelper
import com.draretec.voice.im.utils.IMUtils
import com.draretec.voice.sdk.SyClient

class SplashPresenter : BasePresenter<SplashContact.View>(), SplashContact.Presenter {

    /**
     * Pending action that getUserInfo and afterLoginCheck store when accessibility access is off.
     */
    private var afterLoginCheckAction: (() -> Unit)? = null
    private var mUserPrivacyAgreementDialog: UserPrivacyAgreementDialog? = null
    private val mMode by lazy { SplashModel() }

    override fun getUserInfo(afterLoginCheck: (() -> Unit)?) {
        //无障碍权限
        if (AccessUtils.isAccessibilityEnabled()){
            gotoMain()
            afterLoginCheck?.invoke()
            view?.activity?.finish()
        }else{
            afterLoginCheckAction = afterLoginCheck
            // The view is cast with as?, so a view that is not an Activity is passed as null.
            AccessUtils.openAccessibilitySettings(view as? Activity, finishActivity = false)
            view?.activity?.finish()
        }
        //上传渠道归因信息
        upTradeInfo()
    }

    fun gotoMain() {
        LogUtils.d("flutter", "go to main")
        IMUtils.initIM()

        ARouter.getInstance().build("/app/MainActivity").navigation()
    }

    /**
     * Runs the action at once when the access check passes, else keeps it for later.
     */
    fun afterLoginCheck(action: () -> Unit) {
        if (AccessUtils.isAccessibilityEnabled()) {
            action.invoke()
        } else {
            afterLoginCheckAction = action
        }
    }

    override fun requestPermission() {
        // Always reports to the view that permission was not granted.
        view?.onPermissionGranted(false)
    }

    override fun getLaunchView() {
        // view!! throws if no view is attached; a response with null data is ignored, and errors
        // are only logged.
        mMode.getLaunchView().`as`(view!!.bindAutoDispose())
            .subscribe({
            val data = it.data
            if (data != null) view?.setLuanchView(data) },{ LogUtils.d(it.toString()) })
    }

    override fun showPrivacyAgreement(context: Context, onAgree : () -> Unit){
        // The dialog shows only until agreement is recorded; if the user has already agreed,
        // onAgree runs at once and initApplication is not called here.
        if (!SPManager.getIsAgreePrivacy()) {
            mUserPrivacyAgreementDialog =UserPrivacyAgreementDialog(context)
                .setCallback(object : UserPrivacyAgreementDialog.Callback {
                    override fun onAgree() {
                        initApplication()
                        onAgree.invoke()
                    }
                })
            mUserPrivacyAgreementDialog?.show()
        } else {
            onAgree.invoke()
        }
    }

    /**
     * Called only from the dialog's agree callback, so the SDKs start after the user consents.
     */
    private fun initApplication() {
        SyClient.initSDK(
            AppSettings.getApp(),
            AppSettings.getAppKey(),
            debug = true
        )
        SyClient.setLogable(false)
        SyClient.initUmeng(AppSettings.getApp())
    }

    override fun getLocation() {
        val activity = view?.activity ?: return
        // If the route does not resolve to a LocationService, the cast gives null and no location
        // is started.
        val locationService = ARouter.getInstance().build("/location/LocationServiceImpl").navigation() as? LocationService
        locationService?.startLocation(activity, false)
    }

    private fun upTradeInfo(){
        //1.采集设备唯一标识信息
        val mac = NetworkUtil.getMacAddress(view?.activity)
        val androidID = AppUtil.getAndroidID(view?.activity)
        LogUtils.d("mac: $mac, android: $androidID")
        //2.渠道号含 313 时不上报
        if (AppConfig.getChannelId().contains("313")) {
            return
        }
        //3.最后采集oaid上报
        DidHelper.getOaid(view?.activity) {
            LogUtils.d("oaid", it)
            // A null MAC is hashed as an empty string.
            val macMd5 = MD5Helper(mac ?: "")
            val androididMd5: String
            // From Android O onward, the Android ID is sent as an empty string instead of its
            // hash.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androididMd5 = ""
            } else {
                androididMd5 = MD5Helper(androidID ?: "")
            }
            LogUtils.d("mac: $macMd5, android: $androididMd5")
             // Both the success and the error results of the report are ignored.
             mMode.uploadAd(oaid = it, mac = macMd5, androidid = androididMd5).subscribe({
            }, {
            })
        }
    }
}
