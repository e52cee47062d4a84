package com.draretec.voice.voice.lib.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.message.center.lib.MessageCenter

/**
 * 插入耳机时关闭外放；拔出后按用户的外放设置恢复
 */
class HeadSetReceiverImpl : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != AudioManager.ACTION_HEADSET_PLUG) {
            return
        }
        if (intent.getIntExtra("state", 0) == 1) {
            MessageCenter.closeSpeaker()
        } else if (SPManager.isSpeakerOpened()) {
            MessageCenter.openSpeaker()
        }
    }

    companion object {
        fun intentFilter() = IntentFilter(AudioManager.ACTION_HEADSET_PLUG)
    }
}
