/*
 * Provides a press-to-talk recording overlay. A host forwards touch events from its talk button to
 * onPressToSpeakBtnTouch, which starts a SyVoiceRecorder on press and switches the cancel hint
 * while the finger drags. On release it either discards the clip or stops it and passes the file
 * path and length to an IMVoiceRecorderCallback. The recorder drives MicImageHandler, which swaps
 * the microphone frame unless the cancel hint is showing. A screen-dim wake lock, which exists
 * only after initWakeLock, is held from start until stop or discard. Start, cancel-hint and stop
 * steps also post EventBus messages.
 */
package com.draretec.voice.im.view

import android.content.Context
import android.graphics.Color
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
import com.draretec.voice.common.voice.RecorderManager
import com.draretec.voice.common.voice.SyVoiceRecorder
import com.draretec.voice.im.R
import com.draretec.voice.im.utils.IMUtils
import org.greenrobot.eventbus.EventBus

/**
 * 录音控件
 */
class IMVoiceRecorderView : RelativeLayout {
    private lateinit var mContext: Context

    private lateinit var micImage: ImageView
    private lateinit var recordingHint: TextView
    /**
     * Nullable, but every constructor sets it through initViews, so it is non-null once the view
     * exists.
     */
    private var voiceRecorder: SyVoiceRecorder? = null
    /**
     * Stays null until initWakeLock runs; every use goes through a safe call, so recording also
     * works without a lock.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * True while the finger is in the cancel zone; MicImageHandler checks it so level updates do
     * not overwrite the cancel icon.
     */
    private var isCancelling = false

    /**
     * The array order decides which frame each msg.what index in MicImageHandler shows.
     */
    private lateinit var micImages: Array<Drawable>
    /**
     * Property initializers run before the constructor bodies, so this handler already exists when
     * initViews passes it to SyVoiceRecorder.
     */
    private val micImageHandler = MicImageHandler()

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    val isRecording: Boolean
        get() = voiceRecorder!!.isRecording()

    private fun initViews(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.im_widget_voice_recorder, this)
        micImage = findViewById<View>(R.id.mic_image) as ImageView
        recordingHint = findViewById<View>(R.id.recording_hint) as TextView
        voiceRecorder = SyVoiceRecorder(micImageHandler)
        micImages = arrayOf<Drawable>(ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_01)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_02)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_03)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_04)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_05)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_06)!!,
                ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_07)!!)
    }

    /**
     * Reference counting is turned off, so one release undoes any number of acquire calls from
     * repeated presses.
     */
    fun initWakeLock(applicationContext: Context?) {
        val manager = applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "im_draretec:")
        wakeLock?.setReferenceCounted(false)
    }

    /**
     * Returns true for down, move and up so the button keeps getting the rest of the gesture; any
     * other action, such as a cancel, discards the clip and returns false.
     */
    fun onPressToSpeakBtnTouch(v: View, event: MotionEvent, recorderCallback: IMVoiceRecorderCallback?): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                try {
                    val recorderManager = RecorderManager.getManager(mContext)
                    // Stops whatever RecorderManager reports as recording before this recorder
                    // starts.
                    if (recorderManager.isRecording()) recorderManager.stop()
                    v.isPressed = true
                    startRecording()
                } catch (e: Exception) {
                    // If the RecorderManager calls throw, the button is drawn unpressed again.
                    v.isPressed = false
                }

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // event.y is relative to the touched view, so below -200 means the finger is more
                // than 200 pixels above its top edge.
                if (event.y < -200) {
                    showReleaseToCancelHint()
                } else {
                    showMoveUpToCancelHint()
                }
                return true
            }
            MotionEvent.ACTION_UP-> {
                v.isPressed = false
                // Uses the same threshold as ACTION_MOVE, so lifting the finger inside the cancel
                // zone throws the clip away.
                if (event.y < -200) {
                    discardRecording()
                } else {
                    try {
                        val length = stopRecording()
                        // Only a positive length other than 401 is handed to the callback; anything else is
                        // reported as a short or failed recording.
                        if (length > 0 && length != 401) {
                            if (recorderCallback != null) {
                                recorderCallback.onVoiceRecordComplete(voiceRecorder!!.getVoiceFilePath()!!, length)
                            }
                        } else if (length == 401) {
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

                return true
            }
            else -> {
                discardRecording()
                return false
            }
        }
    }

    private fun startRecording() {
        // This check runs before the wake lock and visibility change, so this early return has
        // nothing to undo.
        if (!IMUtils.isSdcardExist()) {
            ToastUtils.showShort(R.string.im_Send_voice_need_sdcard_support)
            return
        }
        try {
            wakeLock?.acquire()

            visibility = View.VISIBLE
            recordingHint.text = mContext.getString(R.string.im_move_up_to_cancel)
            voiceRecorder!!.startRecording(mContext)
            // Resets the first frame because an earlier cancel hint may have left the cancel icon
            // in place.
            micImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.im_drawable_record_animate_01)!!)

        } catch (e: Exception) {
            e.printStackTrace()
            // Undoes the wake lock, the recorder and the visibility, then picks the toast based on
            // whether the microphone is free.
            if (wakeLock?.isHeld ?: false) {
                wakeLock?.release()
            }
            if (voiceRecorder != null) {
                voiceRecorder?.discard()
            }
            visibility = View.INVISIBLE
            if (!AppUtil.validateMicAvailability()) {
                ToastUtils.showShort(R.string.im_recoding_in_use)
            } else {
                ToastUtils.showShort(R.string.im_recoding_fail)
            }
            return
        }

    }

    //释放取消当前录音
    private fun showReleaseToCancelHint() {
        isCancelling = true
        recordingHint.text = mContext.getString(R.string.im_release_to_cancel)
        // Runs on every ACTION_MOVE inside the zone, so listeners can receive this event many
        // times in one gesture.
        EventBus.getDefault().post(EventMessage(EventCodes.releaseToCancel()))
        recordingHint.setBackgroundResource(R.drawable.im_drawable_recording_text_hint_bg)
        micImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.im_drawable_voice_cancel)!!)
    }


    //上移取消当前录音
    private fun showMoveUpToCancelHint() {
        // Clearing the flag lets MicImageHandler resume the level animation.
        isCancelling = false
        recordingHint.text = mContext.getString(R.string.im_move_up_to_cancel)
        recordingHint.setBackgroundColor(Color.TRANSPARENT)
        EventBus.getDefault().post(EventMessage(EventCodes.moveUpToCancel()))
    }

    //抛弃当前录音
    private fun discardRecording() {
        // The lock release and the stopRecord event happen even when nothing is recording; the
        // view is hidden only if a recording was active.
        if (wakeLock?.isHeld ?: false) {
            wakeLock?.release()
        }
        EventBus.getDefault().post(EventMessage(EventCodes.stopRecord()))
        // Exceptions from discarding are swallowed, so the caller's flow continues.
        try {
            // 停止录音
            if (voiceRecorder!!.isRecording()) {
                voiceRecorder!!.discard()
                visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
        }

    }

    //停止当前录音
    private fun stopRecording(): Int {
        // Hiding, releasing the lock and posting happen before stop, so they take effect even if
        // stop throws; the caller interprets the returned value.
        visibility = View.INVISIBLE
        if (wakeLock?.isHeld ?: false) {
            wakeLock?.release()
        }
        EventBus.getDefault().post(EventMessage(EventCodes.stopRecord()))
        return voiceRecorder!!.stop()
    }

    /**
     * Afterwards recordings run without a wake lock until initWakeLock is called again.
     */
    fun freeLock() {
        if (null != wakeLock) {
            if (wakeLock?.isHeld ?: false) {
                wakeLock?.release()
            }
            wakeLock = null
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so frame
     * updates run on that thread.
     */
    open inner class MicImageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (isCancelling) return
            val index = msg.what
            // Clamps the index to the array; for example what -3 shows frame 0, what 9 shows frame
            // 6, and what 4 shows frame 4.
            when {
                index < 0 -> micImage.setImageDrawable(micImages[0])
                index >= micImages.size -> micImage.setImageDrawable(micImages[micImages.size - 1])
                else -> micImage.setImageDrawable(micImages[index])
            }
        }
    }

    /**
     * Called only from ACTION_UP, and only when stopRecording returns a positive length other than
     * 401.
     */
    interface IMVoiceRecorderCallback {
        fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int)
    }
}
