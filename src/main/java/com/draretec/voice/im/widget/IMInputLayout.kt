package com.draretec.voice.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.im.R
import com.draretec.voice.im.view.IMVoiceRecorderView

/**
 * 聊天输入栏：文字与发送、按住说话（语音），以及「＋」展开的面板（相册、拍照、红包、语音通话、举报）。
 * 按下说话时先回调 onStartVoiceRecord 申请权限，获准后由 startRecord 开始录音
 */
class IMInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface InputListener {
        fun onSelectRedPacket()
        fun onStartVoiceRecord()
        /** The popup changed the bar's height by offset pixels (positive when it opened). */
        fun onLayoutPopChange(offset: Int)
        fun onPickCamera()
        fun onPickLocalImage()
        fun onSendText(message: String)
        fun onSendVoice(voiceFilePath: String, voiceTimeLength: Int)
        fun onShowUserCard()
        fun onReport()
    }

    private val editText: EditText
    private val pressView: TextView
    private val popup: View
    private val userEntries: List<View>
    private var listener: InputListener? = null
    private var recorderView: IMVoiceRecorderView? = null
    private var pendingDown: MotionEvent? = null

    private val recorderCallback = object : IMVoiceRecorderView.IMVoiceRecorderCallback {
        override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) {
            listener?.onSendVoice(voiceFilePath, voiceTimeLength)
        }
    }

    val isPopupShowing: Boolean
        get() = popup.visibility == View.VISIBLE

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.im_widget_input_layout, this)
        editText = findViewById(R.id.im_input_edit)
        pressView = findViewById(R.id.im_input_press)
        popup = findViewById(R.id.im_input_popup)
        // These need the other user's profile: enabled by setUserInfo
        userEntries = listOf<View>(findViewById(R.id.im_input_red_packet), findViewById(R.id.im_input_card), findViewById(R.id.im_input_report))
        userEntries.forEach { it.isEnabled = false }

        findViewById<View>(R.id.im_input_send).setOnClickListener {
            val text = editText.text.toString().trim()
            if (text.isNotEmpty()) {
                listener?.onSendText(text)
                editText.setText("")
            }
        }
        findViewById<View>(R.id.im_input_voice).setOnClickListener {
            val voice = pressView.visibility != View.VISIBLE
            pressView.visibility = if (voice) View.VISIBLE else View.GONE
            editText.visibility = if (voice) View.GONE else View.VISIBLE
            (it as TextView).text = if (voice) "键盘" else "语音"
        }
        findViewById<View>(R.id.im_input_more).setOnClickListener {
            if (isPopupShowing) hidePopup() else showPopup()
        }
        findViewById<View>(R.id.im_input_image).setOnClickListener { listener?.onPickLocalImage() }
        findViewById<View>(R.id.im_input_camera).setOnClickListener { listener?.onPickCamera() }
        findViewById<View>(R.id.im_input_red_packet).setOnClickListener { listener?.onSelectRedPacket() }
        findViewById<View>(R.id.im_input_card).setOnClickListener { listener?.onShowUserCard() }
        findViewById<View>(R.id.im_input_report).setOnClickListener { listener?.onReport() }

        pressView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                pendingDown?.recycle()
                pendingDown = MotionEvent.obtain(event)
                listener?.onStartVoiceRecord()
                true
            } else if (recorderView?.isRecording == true) {
                recorderView!!.onPressToSpeakBtnTouch(v, event, recorderCallback)
            } else {
                true
            }
        }
    }

    fun setVoiceRecorderView(view: IMVoiceRecorderView): IMInputLayout {
        recorderView = view
        return this
    }

    fun setListener(listener: InputListener) {
        this.listener = listener
    }

    /** Starts recording for the press that asked for the permission. */
    fun startRecord() {
        val down = pendingDown ?: return
        pendingDown = null
        recorderView?.onPressToSpeakBtnTouch(pressView, down, recorderCallback)
        down.recycle()
    }

    fun setSoundStateText(type: Int) {
        pressView.text = when (type) {
            EventCodes.soundStateStart() -> "松开 结束"
            EventCodes.soundStateCancel() -> "松开 取消"
            else -> "按住 说话"
        }
    }

    fun setUserInfo(userBean: SyUserBean) {
        userEntries.forEach { it.isEnabled = true }
    }

    fun hidePopup() {
        if (!isPopupShowing) return
        val height = popup.height
        popup.visibility = View.GONE
        listener?.onLayoutPopChange(-height)
    }

    fun onKeyboardOpened() {
        hidePopup()
    }

    fun onKeyboardClosed() {
        editText.clearFocus()
    }

    private fun showPopup() {
        popup.visibility = View.VISIBLE
        popup.post { listener?.onLayoutPopChange(popup.height) }
    }
}
