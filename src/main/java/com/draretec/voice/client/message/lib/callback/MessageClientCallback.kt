package com.draretec.voice.client.message.lib.callback

import android.os.Handler
import android.os.Looper
import com.draretec.voice.client.message.lib.SyMessageCallbackAdapter

/**
 * A MessageClient callback that only hears of reconnects: every login after it was added (the
 * socket logs in again after each reconnect) calls onReconnected on the main thread.
 */
abstract class MessageClientCallback : SyMessageCallbackAdapter() {

    abstract fun onReconnected()

    override fun onLogined(success: Boolean, error: String?) {
        if (success) {
            Handler(Looper.getMainLooper()).post { onReconnected() }
        }
    }
}
