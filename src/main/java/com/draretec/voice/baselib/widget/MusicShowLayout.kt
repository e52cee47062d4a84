package com.draretec.voice.baselib.widget

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * 录音试听条：点击播放本地录音，再点暂停
 */
class MusicShowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var mPath: String? = null
    private var mPlayer: MediaPlayer? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        text = PLAY
        setOnClickListener { if (mPlayer?.isPlaying == true) pause() else play() }
    }

    /** The recording to play; an earlier one is released. */
    fun setLocalPath(path: String) {
        release()
        mPath = path
    }

    private fun play() {
        val path = mPath ?: return
        val player = mPlayer ?: MediaPlayer().also {
            try {
                it.setDataSource(path)
                it.prepare()
            } catch (e: Exception) {
                it.release()
                return
            }
            it.setOnCompletionListener { text = PLAY }
            mPlayer = it
        }
        player.start()
        text = PAUSE
    }

    fun pause() {
        mPlayer?.takeIf { it.isPlaying }?.pause()
        text = PLAY
    }

    fun release() {
        mPlayer?.release()
        mPlayer = null
        text = PLAY
    }

    private companion object {
        const val PLAY = "▶ 试听"
        const val PAUSE = "❚❚ 暂停"
    }
}
