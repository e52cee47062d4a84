package com.draretec.voice.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.LocationService

/**
 * 定位：有定位权限时取系统最近一次位置
 */
@Route(path = "/location/LocationServiceImpl")
class LocationServiceImpl : LocationService {

    override var lastLocation: Location? = null
        private set

    override fun init(context: Context) {}

    override fun startLocation(activity: Activity, showTips: Boolean) {
        if (!granted(activity)) {
            return
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lastLocation = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    override fun requestLocation(activity: Activity, showTips: Boolean, onError: () -> Unit, onSuccess: () -> Unit, onNone: () -> Unit) {
        if (!granted(activity)) {
            onError()
            return
        }
        startLocation(activity, showTips)
        if (lastLocation == null) onNone() else onSuccess()
    }

    private fun granted(activity: Activity) =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
