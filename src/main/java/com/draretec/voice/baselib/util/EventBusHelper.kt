package com.draretec.voice.baselib.util

import org.greenrobot.eventbus.EventBus

/**
 * EventBus 注册，重复注册/注销不会出错
 */
object EventBusHelper {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
