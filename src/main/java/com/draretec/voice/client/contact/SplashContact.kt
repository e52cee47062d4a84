package com.draretec.voice.client.contact

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.client.bean.LaunchViewBean

class SplashContact {

    interface View : BaseView {
        val activity: FragmentActivity
        fun onPermissionGranted(isGranted: Boolean)
        fun setLuanchView(bean: LaunchViewBean)
    }

    interface Presenter {
        fun getUserInfo(afterLoginCheck: (() -> Unit)? = null)
        fun requestPermission()
        fun getLaunchView()
        fun showPrivacyAgreement(context: Context, onAgree: () -> Unit)
        fun getLocation()
    }
}
