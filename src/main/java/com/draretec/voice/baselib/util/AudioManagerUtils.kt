/*
 * Caches the system AudioManager and reports whether a wired headset is plugged in, logging each
 * answer.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import android.media.AudioManager

object AudioManagerUtils {

    private var audioManager : AudioManager? = null

    fun init(context : Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * 是否连接着耳机
     */
    fun isHeadSetOn(): Boolean {
        // Reports false until init has run.
        val value = audioManager?.isWiredHeadsetOn ?: false
        LogUtils.log("isHeadSetOn $value")
        return value
    }
}
