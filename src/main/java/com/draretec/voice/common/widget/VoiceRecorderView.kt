/*
 * Shows a hold-to-talk recording overlay: a microphone image that follows the input level and a
 * hint line. The host forwards its press-to-speak button's touch events to onPressToSpeakBtnTouch.
 * Press starts an AacVoiceRecorder, dragging switches between the two cancel hints by vertical
 * offset, and release either discards the audio or stops it and hands the file path and length to
 * a callback. The recorder gets micImageHandler, whose message `what` picks one of seven level
 * images unless a cancel is pending. An optional wake lock from initWakeLock is acquired on start
 * and released on stop, discard or freeLock, and each state change posts an EventBus message.
 */
package com.draretec.voice.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.common.R
import com.draretec.voice.common.voice.AacVoiceRecorder
import com.draretec.voice.common.voice.RecorderManager

import org.greenrobot.eventbus.EventBus

import java.io.IOException

/**
 * Voice recorder view
 *
 * 录音Layout
 *
 */
class VoiceRecorderView : RelativeLayout {

    private lateinit var mContext: Context

    private lateinit var micImage: ImageView
    private lateinit var recordingHint: TextView
    private var voiceRecorder: AacVoiceRecorder? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private lateinit var micImages: Array<Drawable>

    /**
     * Becomes true once the finger is dragged more than 200 px above the button and false when it
     * comes back. While true, the handler ignores level messages, so the cancel icon stays on
     * screen.
     */
    private var isCancelling: Boolean = false

    private val micImageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (isCancelling) {
                return
            }

            val what = msg.what
            // Clamps the level into the array: what = -1 shows image 0, what = 9 shows image 6
            // (the last of seven), and what = 3 shows image 3.
            when {
                what < 0 -> // 小于0时显示第一张音量大小的图片
                    micImage.setImageDrawable(micImages[0])
                what >= micImages.size -> // 如果what大于总的图片数量，则显示最后一张音量最大的图片
                    micImage.setImageDrawable(micImages[micImages.size - 1])
                else -> micImage.setImageDrawable(micImages[what])
            }

        }
    }

    /**
     * voiceRecorder is assigned in initViews, which every constructor calls, so the `!!` holds
     * once the view is built.
     */
    val isRecording: Boolean
        get() = voiceRecorder!!.isRecording()

    /**
     * Implementations may throw. The ACTION_UP branch catches any exception from this call and
     * shows the too-short toast.
     */
    interface IMVoiceRecorderCallback {
        @Throws(IOException::class)
        fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int)
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    /**
     * Must run before any other member is used, because micImage, recordingHint, micImages and
     * mContext are lateinit and only set here.
     */
    private fun initViews(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.im_widget_voice_recorder, this)
        micImage = findViewById(R.id.mic_image) as ImageView
        recordingHint = findViewById(R.id.recording_hint) as TextView
        voiceRecorder = AacVoiceRecorder(micImageHandler)

        // Order matters: index 0 is the image for the lowest level and index 6 is the one for the
        // highest, matching the clamping in micImageHandler.
        micImages = arrayOf(ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_01)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_02)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_03)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_04)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_05)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_06)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_07)!!)
    }

    /**
     * 初始化录音时使用的唤醒锁
     * Initialize the wake lock used while recording
     *
     * @param context
     */
    fun initWakeLock(context: Context?) {
        val powerManager = context?.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while recording.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "im_draretec:")
        // Without reference counting, a single release frees the lock however many times it was
        // acquired. Repeated presses therefore need no matching releases.
        wakeLock?.setReferenceCounted(false)
    }

    /**
     * 按住说话按钮触屏事件
     * Press to speak the touch event
     *
     *
     * Called when a new motion event has been received.
     *
     * @param v     The view the event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     * the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    fun onPressToSpeakBtnTouch(v: View, event: MotionEvent, recorderCallback: IMVoiceRecorderCallback?): Boolean {

        when (event.action) {
            // Down触发
            MotionEvent.ACTION_DOWN -> try {

                // If the shared RecorderManager reports a recording in progress, it is stopped
                // before this view starts its own.
                val recorderManager = RecorderManager.getManager(mContext)
                if (recorderManager.isRecording()) {
                    recorderManager.stop()
                }

                v.isPressed = true
                startRecording()
            } catch (e: Exception) {
                v.isPressed = false
            }

            // Up触发
            MotionEvent.ACTION_UP -> {
                v.isPressed = false
                // event.y is relative to the top of v, so values below -200 mean release happened
                // more than 200 px above the button.
                if (event.y < -200) {
                    // discard the recorded audio.
                    discardRecording()
                } else {
                    // stop recording and send voice file
                    try {

                        // Hides the overlay, releases the lock and posts stopRecord before
                        // returning the recorder's stop() result.
                        val h = stopRecoding()

                        // A positive value from stop() other than 401 is passed to the callback as the voice
                        // length together with the recorder's file path. Other values show a
                        // toast.
                        if (h > 0 && h != 401) {
                            // With no callback, a successful recording is simply left where the
                            // recorder wrote it.
                            if (recorderCallback != null) {
                                val s: String = voiceRecorder!!.getVoiceFilePath()!!
                                recorderCallback.onVoiceRecordComplete(s, h)
                            }
                        } else if (h == 401) {
                            ToastUtils.showShort(R.string.im_Recording_without_permission)
                        } else {
                            ToastUtils.showShort(R.string.im_The_recording_time_is_too_short)
                        }
                    } catch (e: Exception) {
                        // Any exception from stopping or from the callback ends in the too-short
                        // toast.
                        e.printStackTrace()
                        ToastUtils.showShort(R.string.im_The_recording_time_is_too_short)
                    }

                }
            }

            // 移动触发
            MotionEvent.ACTION_MOVE -> {
                // Uses the same -200 threshold as ACTION_UP, so the hint always matches what
                // releasing at that point will do.
                if (event.y < -200) {
                    showReleaseToCancelHint()
                } else {
                    showMoveUpToCancelHint()
                }
            }
            else -> {
                // Every other action, such as ACTION_CANCEL, throws the audio away and returns
                // false to report the event unconsumed.
                discardRecording()
                return false
            }
        }
        return true
    }

    /**
     * 开始录音
     * Start recording
     */
    private fun startRecording() {
        try {

            // The lock exists only if initWakeLock was called and freeLock has not cleared it
            // since.
            if (wakeLock != null) {
                wakeLock?.acquire()
            }

            // Show recording icon
            setVisibility(VISIBLE)
            recordingHint.text = mContext.getString(R.string.im_move_up_to_cancel)
            // Start recording
            voiceRecorder!!.startRecording(mContext)
            micImage!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_01)!!)
        } catch (e: Exception) {
            // Undoes what may already have happened: releases the lock, discards partial audio and
            // hides the overlay. It then picks the toast by whether the microphone is available.
            e.printStackTrace()
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
            }

            if (voiceRecorder != null) {
                voiceRecorder?.discard()
            }
            setVisibility(INVISIBLE)

            if (!AppUtil.validateMicAvailability()) { //检测录音是否可用
                ToastUtils.showShort(R.string.im_recoding_in_use)
            } else {
                ToastUtils.showShort(R.string.im_recoding_fail)
            }
        }

    }

    /**
     * Release to cancel hint
     * 松开取消提示
     */
    private fun showReleaseToCancelHint() {
        // Set before the icon swap, so level messages arriving afterwards cannot overwrite the
        // cancel icon.
        isCancelling = true
        recordingHint!!.text = mContext.getString(R.string.im_release_to_cancel)
        // Lets other components react to the cancel-pending state.
        EventBus.getDefault().post(com.draretec.voice.baselib.bean.EventMessage(com.draretec.voice.baselib.constants.EventCodes.releaseToCancel()))
        recordingHint!!.setBackgroundResource(R.drawable.im_drawable_recording_text_hint_bg)
        micImage!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.im_drawable_voice_cancel)!!)
    }

    /**
     * Move up to cancel hint
     * 上滑取消录音提示
     */
    private fun showMoveUpToCancelHint() {
        isCancelling = false
        recordingHint!!.text = mContext.getString(R.string.im_move_up_to_cancel)
        // Color 0 is fully transparent, which clears the background set by
        // showReleaseToCancelHint.
        recordingHint!!.setBackgroundColor(0)
        EventBus.getDefault().post(com.draretec.voice.baselib.bean.EventMessage(com.draretec.voice.baselib.constants.EventCodes.moveUpToCancel()))
    }

    /**
     * Discard recording
     * 取消录音
     */
    private fun discardRecording() {
        // The lock release and the stopRecord event happen even when nothing is recording. The
        // overlay is hidden only if the recorder was still recording, and any exception from the
        // recorder is swallowed.
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        EventBus.getDefault().post(com.draretec.voice.baselib.bean.EventMessage(com.draretec.voice.baselib.constants.EventCodes.stopRecord()))
        try {
            // 停止录音
            if (voiceRecorder!!.isRecording()) {
                voiceRecorder!!.discard()
                setVisibility(INVISIBLE)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Stop recoding
     * 停止录音
     *
     * @return Int 录音时长或错误码
     */
    private fun stopRecoding(): Int {
        setVisibility(INVISIBLE)

        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        EventBus.getDefault().post(com.draretec.voice.baselib.bean.EventMessage(com.draretec.voice.baselib.constants.EventCodes.stopRecord()))
        // The result is a length when positive, 401 for missing permission, or a value the caller
        // treats as too short.
        return voiceRecorder!!.stop()
    }

    /**
     * Releases and forgets the lock, so later recordings run without one until initWakeLock is
     * called again.
     */
    fun freeLock() {
        if (wakeLock != null) {
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
            }
            wakeLock = null
        }
    }

}
