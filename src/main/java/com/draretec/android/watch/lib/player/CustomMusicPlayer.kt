/*
 * Wraps a MediaPlayer obtained in setup() and forwards playback calls to it, each call doing
 * nothing until setup() has run and player is non-null. Prepared and completion listeners are
 * stored, so setup() can attach them to the player it obtains. start() first applies any delayed
 * seek, then runs a 300 ms timer that reports position and duration to the progress listener on
 * the main thread while playing. pause() and stop() cancel that timer.
 */
package com.draretec.android.watch.lib.player

import android.media.MediaPlayer
import com.draretec.android.watch.lib.util.MediaPlayerHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class CustomMusicPlayer() {
    private var player: MediaPlayer? = null
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var completeListener: MediaPlayer.OnCompletionListener? = null
    private var progressListener: OnProgressChangeListener? = null
    private var progressObservable: Disposable? = null
    private var seekPosition: Int = 0

    /**
     * Stored so that setup() can attach it to a player obtained later, and also set at once on the
     * current player if there is one.
     */
    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        preparedListener = listener
        player?.setOnPreparedListener(listener)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        completeListener = listener
        player?.setOnCompletionListener(listener)
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
        progressListener = listener
    }

    /**
     * With no prior setup() call, player is null and the URL is silently dropped.
     */
    fun setDataSource(url: String) {
        player?.setDataSource(url)
    }

    fun prepareAsync() {
        player?.prepareAsync()
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying?:false
    }

    fun seekTo(time: Int) {
        player?.seekTo(time)
    }

    // Position applied on the next start()
    fun seekToDelay(time: Int) {
        seekPosition = time
    }

    fun pause() {
        player?.pause()
        stopTimer()
    }

    fun stop() {
        player?.stop()
        stopTimer()
    }

    fun start() {
        // Zero means no delayed seek. The position is cleared once applied, so a later start()
        // (a resume) does not seek back to it.
        if (seekPosition != 0) {
            player?.seekTo(seekPosition)
            seekPosition = 0
        }
        player?.start()
        startTimer()
    }

    fun currentPosition():Int {
        return player?.currentPosition?:0
    }

    fun onProgress(current: Long, duration: Long) {
        progressListener?.onProgress(current, duration)
    }

    /**
     * Run this before setDataSource and prepareAsync, because those calls act only on the player
     * assigned here. Stored listeners are attached before the reference is replaced.
     */
    fun setup() {
        val player = MediaPlayerHolder.getPlayer()
        preparedListener?.let {
            player.setOnPreparedListener(it)
        }
        completeListener?.let {
            player.setOnCompletionListener(it)
        }
        this.player = player
    }

    private fun startTimer() {
        // Disposing any running timer first means repeated start() calls never leave two intervals
        // reporting at once.
        stopTimer()
        progressObservable = Observable.interval(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Ticks while paused or unprepared report nothing. For example, 1.2 s into a 180 s
                // track, a tick reports (1200, 180000).
                if (player?.isPlaying == true) {
                    val current = currentPosition().toLong()
                    val duration = (player?.duration?:0).toLong()
                    onProgress(current, duration)
                }
            }, ErrorLogConsumer)
    }

    private fun stopTimer() {
        progressObservable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Clearing the reference lets a later stopTimer() pass straight through.
        progressObservable = null
    }

    /**
     * Errors from the interval are only printed, and that error ends the subscription, so progress
     * stops until the next start().
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    interface OnProgressChangeListener {
        fun onProgress(current: Long, duration: Long)
    }
}
