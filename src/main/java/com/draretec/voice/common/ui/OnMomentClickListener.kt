package com.draretec.voice.common.ui

import android.view.View

/**
 * 动态行里媒体的点击：语音（audioContainer 内有 moment_audio_controller 与 moment_audio_time）、图片、视频
 */
interface OnMomentClickListener {
    fun onAudioClick(audioUrl: String, audioContainer: View)

    fun onImageViewClick(urls: List<String>, selectIndex: Int)

    fun onVideoClick(videoUrl: String, coverUrl: String?)
}
