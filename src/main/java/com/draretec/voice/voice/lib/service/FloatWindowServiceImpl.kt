package com.draretec.voice.voice.lib.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.util.DensityUtils
import java.lang.ref.WeakReference

/**
 * 房间悬浮球：离开房间页而仍在房间里时，显示在当前页面的右下角（FloatBallLayout，点按回到房间），
 * 回到房间页或退出房间时隐藏
 */
@Route(path = "/floatwindow/init")
class FloatWindowServiceImpl : FloatWindowService, Application.ActivityLifecycleCallbacks {

    private var mContext: Context? = null
    private var mLayoutId = 0
    private var mRoot: View? = null
    private var mShown = false
    private var mTop: WeakReference<Activity>? = null

    override fun init(context: Context?) {
        mContext = context?.applicationContext
        (mContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    override fun attachLayout(layoutId: Int) {
        detach()
        mLayoutId = layoutId
        mRoot = null
    }

    override fun rootView(): View? {
        val context = mContext
        if (mRoot == null && mLayoutId != 0 && context != null) {
            mRoot = LayoutInflater.from(context).inflate(mLayoutId, null)
        }
        return mRoot
    }

    override fun show() {
        mShown = true
        attach()
    }

    override fun hide() {
        mShown = false
        detach()
    }

    override fun onResume() {
        attach()
    }

    override fun onPause() {
        detach()
    }

    override fun onDestroy() {
        hide()
        mRoot = null
    }

    override fun onChatRoomResume() {
        hide()
    }

    override fun reset() {
        hide()
    }

    private fun attach() {
        detach()
        val root = rootView() ?: return
        val content = mTop?.get()?.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (!mShown) return
        val size = DensityUtils.dp2px(60)
        content.addView(root, FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.BOTTOM).apply {
            bottomMargin = DensityUtils.dp2px(80)
        })
    }

    private fun detach() {
        (mRoot?.parent as? ViewGroup)?.removeView(mRoot)
    }

    override fun onActivityResumed(activity: Activity) {
        mTop = WeakReference(activity)
        attach()
    }

    override fun onActivityPaused(activity: Activity) {
        detach()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
