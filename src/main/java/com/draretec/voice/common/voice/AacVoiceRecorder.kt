package com.draretec.voice.common.voice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import java.io.File

/**
 * 录一段 AAC 语音到缓存目录。录音时每 100 ms 向 handler 发一个音量级别（msg.what 0..6）
 */
class AacVoiceRecorder(private val handler: Handler) {

    private var recorder: MediaRecorder? = null
    private var voiceFile: File? = null
    private var startTime = 0L
    private var recording = false
    private var noPermission = false

    private val volumeTick = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            if (!recording) return
            handler.sendEmptyMessage(r.maxAmplitude * 7 / 32768)
            handler.postDelayed(this, 100)
        }
    }

    fun isRecording(): Boolean = recording

    /**
     * Starts a new file; a recording still running is discarded first. Throws if the microphone
     * can't be opened.
     */
    fun startRecording(context: Context) {
        discard()
        noPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
        val dir = File(context.cacheDir, "voice")
        dir.mkdirs()
        val file = File(dir, "voice_${System.currentTimeMillis()}.aac")
        voiceFile = file
        val r = MediaRecorder()
        try {
            r.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Throwable) {
            r.release()
            throw e
        }
        recorder = r
        recording = true
        startTime = SystemClock.elapsedRealtime()
        RecorderManager.getManager(context).setCurrent(this)
        handler.post(volumeTick)
    }

    /** Stops and deletes the file. */
    fun discard() {
        stopRecorder()
        voiceFile?.delete()
        voiceFile = null
    }

    /**
     * Stops and keeps the file. Returns its length in whole seconds; a clip under one second is
     * deleted and gives 0. Recorded without the microphone permission (nothing usable was
     * captured), the file is deleted and the result is NO_PERMISSION.
     */
    fun stop(): Int {
        if (!recording) return 0
        stopRecorder()
        if (noPermission) {
            voiceFile?.delete()
            voiceFile = null
            return NO_PERMISSION
        }
        val seconds = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        if (seconds < 1) {
            voiceFile?.delete()
            voiceFile = null
        }
        return seconds
    }

    fun getVoiceFilePath(): String? = voiceFile?.absolutePath

    private fun stopRecorder() {
        handler.removeCallbacks(volumeTick)
        val r = recorder ?: return
        recorder = null
        recording = false
        try {
            r.stop()
        } catch (e: RuntimeException) {
            // stop() throws when no data was recorded; the file is then unusable anyway.
        }
        r.release()
    }

    companion object {
        /** stop()'s result for a recording made without the microphone permission. */
        const val NO_PERMISSION = 401
    }
}
