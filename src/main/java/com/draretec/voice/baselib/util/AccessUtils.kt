package com.draretec.voice.baselib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication

/**
 * 访问控制：无障碍权限、登录检查
 */
object AccessUtils {

    fun isAccessibilityEnabled(): Boolean {
        val manager = BaseApplication.INSTANCE.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return manager.isEnabled
    }

    fun openAccessibilitySettings(activity: Activity?, finishActivity: Boolean = true) {
        val context: Context = activity ?: BaseApplication.INSTANCE
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        if (finishActivity) {
            activity?.finish()
        }
    }

    fun isLoggedIn(): Boolean = BaseApplication.isLoggedIn()

    /**
     * Returns true (the action is intercepted) when the user is not logged in, after opening the
     * login page.
     */
    fun checkAccess(context: Context? = null, from: String = ""): Boolean {
        if (isLoggedIn()) {
            return false
        }
        ARouter.getInstance().build("/login/LoginActivity").withString("from", from).navigation(context)
        return true
    }

    /** 资料认证提示：未登录时先去登录 */
    fun showProfileDialog(context: Context?) {
        checkAccess(context, "profile")
    }
}
