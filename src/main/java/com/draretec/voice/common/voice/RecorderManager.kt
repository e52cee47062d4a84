package com.draretec.voice.common.voice

import android.content.Context

/**
 * 记录当前的录音，开始新的录音前可以先停掉它
 */
class RecorderManager private constructor() {

    private var current: AacVoiceRecorder? = null

    fun isRecording(): Boolean = current?.isRecording() == true

    fun stop() {
        current?.stop()
    }

    internal fun setCurrent(recorder: AacVoiceRecorder) {
        current = recorder
    }

    class Provider internal constructor() {
        private val manager = RecorderManager()

        fun get(context: Context): RecorderManager = manager
    }

    companion object {
        val provider = Provider()
    }
}
