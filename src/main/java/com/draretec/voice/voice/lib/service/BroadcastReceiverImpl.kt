package com.draretec.voice.voice.lib.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.draretec.voice.baselib.bean.NetWorkChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * 网络变化时发出 NetWorkChangedEvent
 */
class BroadcastReceiverImpl : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            EventBus.getDefault().post(NetWorkChangedEvent())
        }
    }

    companion object {
        fun intentFilter() = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }
}
