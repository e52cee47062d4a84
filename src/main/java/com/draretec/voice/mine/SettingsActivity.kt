/*
 * Runs the settings screen: each row opens another screen, starts an account action or asks the
 * presenter for data. initView attaches the presenter, wires the clicks and fills the cache-size
 * and version labels once. onResume runs on every return to the screen; it refreshes the identity
 * label, requests the streamer state and shows or hides the account rows for the stored user. The
 * presenter answers through showStreamerState and showUpdateInfo, and streamerCode carries the
 * streamer result into later clicks. Logout and account removal both end in afterCallReportStatus,
 * which clears local login data, notifies other modules and closes the screen.
 */
package com.draretec.voice.mine

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.base.BaseResultFragmentActivity
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.provider.route.UpdateServcie
import com.draretec.voice.baselib.provider.route.WsService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.CacheManager
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.view.fragment.StreamerIdentyFragment
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * 描    述：设置页面
 */

@Route(path = "/mine/SettingsActivity")
class SettingsActivity : BaseMVPActivity<SettingPresenter>(), View.OnClickListener, SettingContact.View {

    override fun provideLayout(): Int = R.layout.sy_activity_setting

    /**
     * Each view is looked up by id the first time it is used, so none of these may be read before
     * the layout is inflated.
     */
    private val mTitleView: TitleLayout by lazy { findViewById<TitleLayout>(R.id.mine_tl_title_view) }
    private val mAboutusTextView: TextView by lazy { findViewById<TextView>(R.id.setting_aboutus)}
    private val mAboutusVersionTextView:TextView by lazy { findViewById<TextView>(R.id.setting_aboutus_version)}
    private val mChangePwd: View by lazy { findViewById<View>(R.id.setting_modify_pwd)}
    private val mCleanCacheLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_cleanCache)}
    private val mCleanCacheSizeTextView: TextView by lazy { findViewById<TextView>(R.id.setting_cleanCacheSize)}
    private val mLogOutBtn: TextView by lazy { findViewById<TextView>(R.id.btn_logout) }
    private val mLogOffBtn: TextView by lazy { findViewById<TextView>(R.id.btn_logoff) }
    private val mIdentityLayout: RelativeLayout by lazy{ findViewById<RelativeLayout>(R.id.setting_vertityId) }
    private val mIdentityTextView:TextView by lazy { findViewById<TextView>(R.id.setting_vertityId_text) }
    private val mIdentityResultTextView:TextView by lazy { findViewById<TextView>(R.id.setting_vertityId_result) }

    private val mStreamerLayout: RelativeLayout by lazy{ findViewById<RelativeLayout>(R.id.setting_vertityStreamer) }
    private val mStreamerTextView:TextView by lazy { findViewById<TextView>(R.id.setting_vertityStreamer_text) }
    private val mStreamerResultTextView:TextView by lazy { findViewById<TextView>(R.id.setting_vertityStreamer_result) }

    private val mFeedbackLayout: RelativeLayout by lazy{ findViewById<RelativeLayout>(R.id.setting_layout_feedback) }
    private val mSettingTextView:TextView by lazy { findViewById<TextView>(R.id.setting_feedback) }

    private val mUpdateLayout:RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_update) }
    private val mUpdateVersonTextView:TextView by lazy { findViewById<TextView>(R.id.setting_update_verson) }

    private val mLayoutLicence:RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_layout_licence) }
    private val mLayoutPrivace:RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_layout_privacy) }
    private val mLayoutRules:RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_layout_live_rules) }

    /**
     * The presenter is attached before any click can trigger checkUpdate, so its callbacks reach
     * this view. The identity and streamer rows register their inner text views rather than the
     * whole layout, so only the text responds to taps.
     */
    override fun initView() {
        super.initView()
        mPresenter?.let { presenter->
            presenter.attachView(this)
        }
        mTitleView.setLeftClickListener { finish() }
        mAboutusTextView.setOnClickListener(this)
        mCleanCacheLayout.setOnClickListener (this)
        mLogOutBtn.setOnClickListener (this)
        mLogOffBtn.setOnClickListener (this)
        mIdentityTextView.setOnClickListener(this)
        mStreamerTextView.setOnClickListener(this)
        mSettingTextView.setOnClickListener(this)
        mUpdateLayout.setOnClickListener(this)
        mChangePwd.setOnClickListener(this)
        mLayoutLicence.setOnClickListener(this)
        mLayoutPrivace.setOnClickListener(this)
        mLayoutRules.setOnClickListener(this)

        // The cache size and version labels are filled only here; the cache label changes again
        // only through the clear-cache dialog.
        mCleanCacheSizeTextView.text = CacheManager.getTotalCacheSize(this)
        mAboutusVersionTextView.text = "V${AppConfig.version}"
        mUpdateVersonTextView.text = "当前版本${AppUtil.getVersionName(this)}"

        // This is one of two checks that hide the update row (the other is in onResume), and
        // neither one ever makes it visible again.
        if(!AppSettings.BaseApplication.isUpdateEnabled()) {
            mUpdateLayout.visibility = View.GONE
        }
    }

    /**
     * This runs on every resume, so an identity check finished on another screen shows up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        checkIdentityResult()
        // The answer arrives later through showStreamerState; until then streamerCode keeps its
        // previous value, which is 0 on first open.
        mPresenter?.checkStreamer()
        //检查是否显示退出登录按钮
        val userInfo = SPManager.getCurrentUserInfo()
        // The account rows show only for a stored user whose userid is below 1000000000. For
        // example, userid 999999999 shows them, while 1000000000 or no stored user hides all six.
        userInfo?.apply {
            if(userid < 1000000000){
                mLogOutBtn.visibility = View.VISIBLE
                mLogOffBtn.visibility = View.VISIBLE
                mChangePwd.visibility = View.VISIBLE
                mIdentityLayout.visibility = View.VISIBLE
                mStreamerLayout.visibility = View.VISIBLE
                mFeedbackLayout.visibility = View.VISIBLE
            }else{
                mLogOutBtn.visibility = View.GONE
                mLogOffBtn.visibility = View.GONE
                mChangePwd.visibility = View.GONE
                mIdentityLayout.visibility = View.GONE
                mStreamerLayout.visibility = View.GONE
                mFeedbackLayout.visibility = View.GONE
            }
        }?: run {
            mLogOutBtn.visibility = View.GONE
            mLogOffBtn.visibility = View.GONE
            mChangePwd.visibility = View.GONE
            mIdentityLayout.visibility = View.GONE
            mStreamerLayout.visibility = View.GONE
            mFeedbackLayout.visibility = View.GONE
        }
        // This can hide the update row even when initView left it visible.
        if(AppSettings.shouldHideUpdate()) {
            mUpdateLayout.visibility = View.GONE
        }
    }

    /**
     * A stored auth_model of 2 gives "已认证"; any other value or no stored user gives "未认证". onClick
     * compares this label text, so the label also serves as the identity state.
     */
    private fun checkIdentityResult() {
        val userInfo = SPManager.getCurrentUserInfo()
        userInfo?.apply {
            mIdentityResultTextView.text = if ( auth_model ==2) "已认证" else "未认证"
        }?: run {
            mIdentityResultTextView.text = "未认证"
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.setting_aboutus -> ARouter.getInstance().build("/mine/AboutActivity").navigation()
            R.id.setting_cleanCache -> {
                // Confirming clears the cache and writes a fixed "0.0Byte" label instead of
                // measuring the cache again; cancelling does nothing.
                ConfirmDialog(this).apply {
                    message("需要清空缓存数据吗?")
                    negativeButton("取消")
                        .onNegativeClick(View.OnClickListener { })
                    positiveButton("确定")
                        .onPositiveClick {
                            CacheManager.clearAllCache(this@SettingsActivity)
                            mCleanCacheSizeTextView.text = "0.0Byte"
                        }
                }.show()
            }
            R.id.setting_modify_pwd-> {
                // Opens the login route in its bind-phone state and passes the current access
                // token from SPManager.
                ARouter.getInstance().build("/login/LoginActivity")
                    .withInt(ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_STATE, ARouterConstants.LOGINPAGE.LOGIN_STATE_BINDPHONE)
                    .withString(ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN, SPManager.getAccessToken())
                    .navigation()
            }
            R.id.btn_logout -> {
                ConfirmDialog(this).apply {
                    message("你真的要退出登录吗?")
                    negativeButton("取消")
                        .onNegativeClick(View.OnClickListener { })
                    positiveButton("确定")
                        .onPositiveClick {
                            // Success and error both call afterCallReportStatus, so the local
                            // logout happens even if the server request fails.
                            HttpRequestHelper.request(RequestFactory.create(2),false)
                                .subscribe(Consumer {
                                    LogUtils.d(it.message)
                                    afterCallReportStatus()
                                },Consumer{
                                    LogUtils.e(it.message)
                                    afterCallReportStatus()
                                })
                        }
                }.show()
            }
            R.id.btn_logoff->{
                ConfirmDialog(this).apply {
                    title("注销确认")
                    message("请您确认注销操作\n(注销后，账号将删除且无法找回。如账号中还有蜜豆则不予注销，强制注销请联系客服QQ:123456789)")
                    negativeButton("取消")
                        .onNegativeClick(View.OnClickListener { })
                    positiveButton("注销")
                        .onPositiveClick {
                            // Only a successful response logs the user out and shows a toast. An
                            // error is swallowed, so the user stays logged in and sees no message.
                            HttpRequestHelper.request(RequestFactory.createLogoffRequest())
                                .subscribe(Consumer {
                                    ToastUtils.showShort("注销成功")
                                    afterCallReportStatus()
                                },Consumer<Throwable> { })
                        }
                }.show()
            }
            R.id.setting_vertityId_text -> {
                // When checkAccess returns true, the tap ends here without navigating.
                if (AccessUtils.checkAccess(this, "setting")) {
                    return
                }
                // An already verified user gets a toast of the label text instead of being sent to
                // the scan screen again.
                if (mIdentityResultTextView.text == "已认证") {
                    ToastUtils.showShort(mIdentityResultTextView.text)
                    return
                }
                ARouter.getInstance().build("/identify/scan").navigation()
            }
            R.id.setting_vertityStreamer_text -> {
                // The streamer flow needs identity verification first. With verification, code
                // 2501 shows a verified toast and 2502 a pending-review toast. Any other code,
                // including the initial 0 if no result has arrived yet, opens
                // StreamerIdentyFragment.
                if (mIdentityResultTextView.text == "已认证") {
                    if(streamerCode==2501){
                        ToastUtils.showShort("已认证")
                    }else if(streamerCode==2502){
                        ToastUtils.showShort("审核中，请稍等")
                    }else{
                        BaseResultFragmentActivity.start(this,StreamerIdentyFragment::class.java.name,"主播认证")
                    }
                    return
                }
                // Without identity verification, the dialog offers to open the scan route.
                ConfirmDialog(this).apply {
                    message("尚未完成实名认证")
                    negativeButton("取消")
                    positiveButton("去认证")
                    onNegativeClick(View.OnClickListener { })
                    onPositiveClick(View.OnClickListener { ARouter.getInstance().build("/identify/scan").navigation() })
                }.show()
            }
            R.id.setting_feedback->{
                val feedBackService = ARouterHelper.getService("/feedback/load")
                // Feedback opens only if the route resolves to a FeedBackService; otherwise the
                // tap does nothing.
                if (feedBackService != null && feedBackService is FeedBackService) {
                    feedBackService.open(this, 5)
                }
            }
            R.id.setting_update->{
                // The loading state started here is cleared in showUpdateInfo, so the screen stays
                // in the loading state until the presenter calls back.
                mStateLayout.showLoading(true)
                mPresenter?.checkUpdate()
            }
            R.id.setting_layout_licence->{//用户协议
                // ARouterHelper.build can return null, and the safe-call chain then skips the
                // navigation silently. The same holds for the two rows below.
                ARouterHelper.build("/base/SyWebActivity")?.withString("base_web_url",getString(R.string.url_user_agreement))
                    ?.withString("base_web_title", "用户协议")?.navigation()
            }
            R.id.setting_layout_privacy->{//隐私协议
                ARouterHelper.build("/base/SyWebActivity")?.withString("base_web_url",getString(R.string.url_user_privacy_agreement))
                    ?.withString("base_web_title", "隐私协议")?.navigation()
            }
            R.id.setting_layout_live_rules->{//直播规则
                ARouterHelper.build("/base/SyWebActivity")?.withString("base_web_url",getString(R.string.url_user_live_rules))
                    ?.withString("base_web_title", "直播行为规范")?.navigation()

            }
        }
    }

    /**
     * This is written only by showStreamerState and read only in the streamer click branch.
     */
    private var streamerCode = 0
    /**
     * The label shows the text from the presenter, while the code is kept so that the next tap can
     * choose between a toast and the certification form.
     */
    override fun showStreamerState(code: Int, state: String) {
        streamerCode = code
        mStreamerResultTextView.text = state
    }

    override fun showUpdateInfo(info: SyUpdateInfoBean?) {
        // Content is restored whether or not info is null; only a non-null info is passed to the
        // update service, and only if the route casts to UpdateServcie.
        mStateLayout.showContent()
        info?.let {
            (ARouter.getInstance().build("/checkverson/init").navigation() as? UpdateServcie)?.showUpdateInfo(this,info)
        }
    }

    override fun uploadResult(isSucess: Boolean) {
    }

    /**
     * The shared end of logout and account removal. The token and stored user are cleared before
     * the event and the module calls below run. LoginChangeEvent(false) is posted, the message
     * center gets an empty SyUserBean, and the login and websocket services are told about the
     * change. Each module is reached by its route and skipped if it resolves to null.
     */
    private fun afterCallReportStatus(){
        SPManager.setAccessToken("")
        SPManager.removeCurrentUserInfo()
        (ARouter.getInstance().build("/im/app").navigation() as IMService?)?.logoutEM()
        LogUtils.d("ChatRoomFragment", "SettingsActivity")
        EventBus.getDefault().post(LoginChangeEvent(false))
        (ARouter.getInstance().build("/messagecenter/update").navigation() as? MessageCenterService)?.updateUserInfo(
            SyUserBean()
        )
        (ARouter.getInstance().build("/login/LoginService").navigation() as? LoginService)?.logout(this)
        (ARouter.getInstance().build("/ws/login").navigation() as? WsService)?.onLoginChange()
        // finish() only schedules the screen to close, so the access check below still runs with
        // this activity as its context.
        finish()
        AccessUtils.checkAccess(this)
    }
}
