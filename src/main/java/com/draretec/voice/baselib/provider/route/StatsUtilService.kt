package com.draretec.voice.baselib.provider.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 统计埋点服务（/stats/analytics）
 */
interface StatsUtilService : IProvider {
    fun trackEvent(context: Context?, event: String, params: Map<String, String>)
    /** Values may be null (an optional extra); they are reported as "". */
    fun onEvent(context: Context?, event: String, params: Map<String, String?>)

    /** A page (by name) comes to the front / leaves it. */
    fun onPageStart(page: String)

    fun onPageEnd(page: String)
}
