package com.draretec.voice.client.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.umeng.analytics.MobclickAgent

/**
 * 统计埋点：事件交给友盟统计
 */
@Route(path = "/stats/analytics")
class StatsUtilServiceImpl : StatsUtilService {

    override fun init(context: Context) {}

    override fun trackEvent(context: Context?, event: String, params: Map<String, String>) {
        context ?: return
        MobclickAgent.onEvent(context, event, params)
    }

    override fun onEvent(context: Context?, event: String, params: Map<String, String?>) {
        trackEvent(context, event, params.mapValues { it.value ?: "" })
    }

    override fun onPageStart(page: String) {
        MobclickAgent.onPageStart(page)
    }

    override fun onPageEnd(page: String) {
        MobclickAgent.onPageEnd(page)
    }
}
