/*
 * Thin wrappers that pass each query about the navigation bar, the status bar height and the notch
 * to ImmersionBar for the given activity.
 */
package com.draretec.voice.baselib.util

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

object BarUtils {
    fun hasNavigationBar(activity: Activity) = ImmersionBar.hasNavigationBar(activity)

    fun getNavigationBarHeight(activity: Activity) = ImmersionBar.getNavigationBarHeight(activity)

    fun getStatusBarHeight(activity: Activity) = ImmersionBar.getStatusBarHeight(activity)

    fun hasNotchScreen(activity: Activity) = ImmersionBar.hasNotchScreen(activity)
}
