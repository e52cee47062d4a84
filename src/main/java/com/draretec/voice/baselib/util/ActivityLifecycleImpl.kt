package com.draretec.voice.baselib.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 记录最上层的 Activity（最近一个 resume 的），供 CommonUtil.getTopActivityOrApp 使用；
 * 需注册到 Application.registerActivityLifecycleCallbacks
 */
class ActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {

    private var top: WeakReference<Activity>? = null

    val topActivity: Activity? get() = top?.get()

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (top?.get() === activity) {
            top = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
