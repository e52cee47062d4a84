/*
 * Runs the splash screen. On creation it attaches itself to a SplashPresenter and passes
 * showPrivacyAgreement a callback that loads user info, location and launch-ad data. The presenter
 * hands back the ad through setLuanchView and a permission result through onPermissionGranted. The
 * permission result either shows the ad at once or polls for it for up to three seconds before
 * going to main. Showing the ad reveals its background, starts a three-second timer to main, and
 * routes a tap by jump_type, cancelling that timer; launchView, hasShowLaunch, countNum and
 * adTimerTask carry this shared state.
 */
package com.draretec.voice.client.ui

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.R
import com.draretec.voice.client.contact.SplashContact
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.client.presenter.SplashPresenter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : FragmentActivity(),SplashContact.View {
    private val mView :ImageView by lazy{findViewById<ImageView>(R.id.splash_launch_view)}
    private val mViewBg :RelativeLayout by lazy{findViewById<RelativeLayout>(R.id.splash_launch_view_bg)}
    private val mPresenter : SplashPresenter by lazy{SplashPresenter()}

    private var launchView :LaunchViewBean? = null
    /**
     * Number of polling ticks seen so far; reaching 3 ends the wait and goes to main.
     */
    private var countNum = 0
    /**
     * Set once polling has shown the ad, so every later tick returns early.
     */
    private var hasShowLaunch = false

    /**
     * Auto-advance timer from showLaunchView; it is disposed and nulled when a handled ad tap
     * navigates instead.
     */
    private var adTimerTask : Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
    }

    /**
     * Exposes this activity to the presenter, which needs a FragmentActivity.
     */
    override val activity: FragmentActivity get() {
        return this
    }

    override fun onPermissionGranted(isGranted :Boolean) {
        LogUtils.e(SplashActivity::class.java.simpleName,"onPermissionGranted $isGranted")
        // With no ad yet, poll once per second for three ticks. For example, if the ad arrives
        // before tick 2, that tick shows it and tick 3 is skipped. If no ad arrives, tick 3 calls
        // gotoMain.
        if(launchView == null){
            //启动页计数
            Observable.interval(1,TimeUnit.SECONDS)
                .take(3)
                .subscribe(){
                    if(hasShowLaunch) return@subscribe
                    countNum++
                    if(countNum == 3){
                        // Only reached while no ad has been shown, so the poll and the ad timer
                        // never both call gotoMain.
                        mPresenter.gotoMain()
                    }else{
                        launchView?.let {
                            hasShowLaunch = true
                            //有启动页，开始计时
                            runOnUiThread {
                                showLaunchView()
                            }
                        }
                    }
                }
        }else{
            // 开始计时
            showLaunchView()
        }
    }

    fun initView() {
        LogUtils.debug("dev","mPresenter $mPresenter")
        mPresenter.attachView(this)
        //隐私协议
        mPresenter.showPrivacyAgreement(this){
            // 拉取用户信息
            mPresenter.getUserInfo()
            // 获取位置信息
            mPresenter.getLocation()
            // 拉取启动页数据
            mPresenter.getLaunchView()
        }
        //状态栏处理
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentNavigationBar()
            .init()
        // The cast with as? skips tracking when the analytics service is absent or of another
        // type.
        val paramMaps = mapOf("page" to "splash")
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(this,"splashPageExposure",paramMaps)
    }

    override fun setLuanchView(bean: LaunchViewBean) {
        // An empty image is not treated as an ad, so launchView stays null and polling falls
        // through to main.
        if(bean.image.isNotEmpty()){
            launchView = bean
            // The bundled splash drawable is set first, then the remote image is loaded into the
            // same view with a white color and blur options.
            mView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.splash)!!)
            ImageLoader.showImgWithOptions(
                launchView?.image,
                mView,
                R.color.color_ffffff,
                isBlur = true
            )
        }
    }

    /**
     * Returns a converter that disposes a stream when this activity reaches ON_DESTROY.
     */
    override fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(
                this,
                Lifecycle.Event.ON_DESTROY
            )
        )
    }


    private fun showLaunchView(){
        mView.setOnClickListener {
            // jump_type 1 opens jump_link in the web page, 2 joins the room whose id is jump_link
            // as an Int (0 when the link is null), and 3 opens room creation as a game room. Any
            // other value does nothing, and the timer still runs.
            if(launchView != null && launchView!!.jump_type == 1){
                mPresenter.afterLoginCheck{
                    ARouterHelper.build("/base/SyWebActivity")
                        ?.withString("base_web_url",launchView?.jump_link)
                        ?.withString("base_web_title","")
                        ?.navigation()
                }
                // Cancelling the timer stops the automatic gotoMain from running alongside the
                // navigation that follows the login check.
                adTimerTask?.let {
                    if(!it.isDisposed){
                        it.dispose()
                    }
                    adTimerTask = null
                }
            }else if(launchView != null && launchView!!.jump_type == 2){
                mPresenter.afterLoginCheck{
                    (ARouter.getInstance()
                        .build("/voice/chatRoom")
                        .navigation() as? VoiceService)?.joinRoom(
                        launchView?.jump_link?.toInt() ?: 0,
                        "splash_ad"
                    )
                }
                adTimerTask?.let {
                    if(!it.isDisposed){
                        it.dispose()
                    }
                    adTimerTask = null
                }
            }else if(launchView != null && launchView!!.jump_type == 3){
                mPresenter.afterLoginCheck {
                    ARouter.getInstance().build("/voice/RoomCreateActivity")
                        .withInt(ARouterConstants.RoomType.ROOM_TYPE,ARouterConstants.RoomType.ROOM_TYPE_GAME)
                        .navigation()
                }
                adTimerTask?.let {
                    if(!it.isDisposed){
                        it.dispose()
                    }
                    adTimerTask = null
                }
            }
        }
        mViewBg.visibility = View.VISIBLE
        // This replaces any earlier handle without disposing it. The timer fires on the
        // computation scheduler.
        adTimerTask = Observable.timer(3,TimeUnit.SECONDS).subscribe(){
            mPresenter.gotoMain()
        }
    }
}
