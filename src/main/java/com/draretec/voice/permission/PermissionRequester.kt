package com.draretec.voice.permission

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * 运行时权限申请：PermissionRequester.with(activity).permissions(...).listener(...).request()
 * 已全部授予时直接回调；否则由一个无界面的 Fragment 发起申请并在结果返回后回调
 */
class PermissionRequester private constructor(private val activity: FragmentActivity) {

    private var permissions: List<String> = emptyList()
    private var listener: PermissionsListener? = null

    fun permissions(vararg permissions: String): PermissionRequester {
        this.permissions = permissions.toList()
        return this
    }

    fun listener(listener: PermissionsListener): PermissionRequester {
        this.listener = listener
        return this
    }

    fun request() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener?.onPermissionsChecked(PermissionsReport(permissions, emptyList()))
            return
        }
        val fragment = RequestFragment()
        fragment.listener = listener
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    class RequestFragment : Fragment() {

        var listener: PermissionsListener? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A request restored after recreation has lost its listener
            if (savedInstanceState != null) {
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) {
                return
            }
            val granted = ArrayList<String>()
            val denied = ArrayList<PermissionDenied>()
            permissions.forEachIndexed { i, permission ->
                if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission)
                } else {
                    // No rationale to show after a denial means "don't ask again" was chosen
                    denied.add(PermissionDenied.from(permission, !shouldShowRequestPermissionRationale(permission)))
                }
            }
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            listener?.onPermissionsChecked(PermissionsReport(granted, denied))
        }
    }

    companion object {
        private const val TAG = "permission_requester"
        private const val REQUEST_CODE = 42

        fun with(activity: FragmentActivity): PermissionRequester = PermissionRequester(activity)
    }
}
