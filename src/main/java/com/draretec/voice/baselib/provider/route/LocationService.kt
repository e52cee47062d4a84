package com.draretec.voice.baselib.provider.route

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 定位服务（/location/LocationServiceImpl）
 */
interface LocationService : IProvider {
    fun startLocation(activity: Activity, showTips: Boolean)
}
