/*
 * Holds app-wide helpers: a registry of activities, a choice between the top activity and the
 * application context based on whether the app process is in the foreground, builders for
 * RecyclerView dividers drawn from a drawable resource, and a click debounce. The activity list
 * and the last click time belong to this singleton and are shared by every caller.
 */
package com.draretec.voice.baselib.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import android.support.annotation.DrawableRes
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.widget.DrawableItemDecoration

object CommonUtil {

    private val imActivities = ArrayList<Activity>()
    var ACTIVITY_LIFECYCLE: ActivityLifecycleImpl = ActivityLifecycleImpl()

    /**
     * Returns the live list itself, so changes callers make to it change the registry.
     */
    fun getIMActivites(): ArrayList<Activity> = imActivities

    fun addIMActivity(activity: Activity) {
        // The newest activity goes to index 0, and an activity that is already present is not
        // added again.
        if (!imActivities.contains(activity))
            imActivities.add(0, activity)
    }

    fun removeIMActivity(activity: Activity) {
        imActivities.remove(activity)
    }

    fun clearIMActivity() {
        imActivities.clear()
    }

    fun getTopActivityOrApp(): Context {
        val topActivityOrApp: Context
        // In the background the application context is returned even if a top activity is known.
        if (isAppForeground()) {
            val topActivity = ACTIVITY_LIFECYCLE.topActivity
            topActivityOrApp = topActivity ?: BaseApplication.INSTANCE.applicationContext
        } else {
            topActivityOrApp = BaseApplication.INSTANCE.applicationContext
        }
        return topActivityOrApp
    }

     fun isAppForeground(): Boolean {
        val am = BaseApplication.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = am.runningAppProcesses
        // A null or empty process list counts as background.
        if (info == null || info.size == 0) return false
        for (aInfo in info) {
            if (aInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (aInfo.processName == BaseApplication.INSTANCE.packageName) return true
            }
        }
        return false
    }

    fun getRecyclerViewDivider(context: Context, @DrawableRes drawableId: Int): RecyclerView.ItemDecoration {
        var itemDecoration: RecyclerView.ItemDecoration? = null
        itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = context.getResources().getDrawable(drawableId)
        (itemDecoration as DividerItemDecoration).setDrawable(drawable)
        return itemDecoration
    }

    fun getRecyclerViewNoHeaderTailDivider(context: Context, @DrawableRes drawableId: Int): RecyclerView.ItemDecoration {
        var itemDecoration: DrawableItemDecoration? = null
        itemDecoration = DrawableItemDecoration(
                context,
                DrawableItemDecoration.getDefaultSize()
        )
        val drawable = context.getResources().getDrawable(drawableId)
        itemDecoration!!.setDrawable(drawable)
        return itemDecoration
    }

    private var lastClickTime: Long = 0
    @Synchronized
    fun isFastDoubleClick(lockTime: Long = 1000): Boolean {
        val time = SystemClock.elapsedRealtime()
        val timeD = time - lastClickTime
        // With the default 1000 ms, clicks 600 ms apart return true and leave lastClickTime
        // unchanged. A gap of 1200 ms, or a negative gap, returns false and restarts the window
        // from now.
        if (0 > timeD || lockTime < timeD) {
            lastClickTime = time
            return false
        }
        return true
    }
}
