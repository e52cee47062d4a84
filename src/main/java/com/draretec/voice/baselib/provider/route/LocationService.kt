package com.draretec.voice.baselib.provider.route

import android.app.Activity
import android.location.Location
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 定位服务（/location/LocationServiceImpl）
 */
interface LocationService : IProvider {
    /** The position found last, null before one is found. */
    val lastLocation: Location?

    fun startLocation(activity: Activity, showTips: Boolean)

    /** Locates now: onError without the location permission, onNone when no position is known, else onSuccess. */
    fun requestLocation(activity: Activity, showTips: Boolean, onError: () -> Unit, onSuccess: () -> Unit, onNone: () -> Unit)
}
