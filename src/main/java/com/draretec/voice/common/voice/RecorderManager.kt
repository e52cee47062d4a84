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

    /** Discards a recording still running and forgets it (the screen that owned it is gone). */
    fun release() {
        current?.discard()
        current = null
    }

    internal fun setCurrent(recorder: AacVoiceRecorder) {
        current = recorder
    }

    companion object {
        private val manager = RecorderManager()

        fun getManager(context: Context): RecorderManager = manager
    }
}
