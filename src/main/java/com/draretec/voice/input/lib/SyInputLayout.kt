/*
 * An input bar that sends plain text messages or danmaku, with an emoji edit box, a send button, a
 * switch that shows a danmaku type list, and a one-time reminder banner whose state is stored in
 * SPManager. On send, the text goes to the Callback, first passing through
 * ChildModeUtils.checkChildMode when the switch is open and a danmaku type is selected, and the
 * bar then hides. An @mention from onAtUser is inserted right away while the bar is visible,
 * otherwise it waits in mAtString until show() inserts it. show() focuses the box and opens the
 * soft keyboard, while hide() closes both, makes the bar INVISIBLE and reports onHide.
 */
package com.draretec.voice.input.lib

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.ChildModeUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.BaseClickTextView
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider

class SyInputLayout : FrameLayout, EmptyViewClickListener {

    private val mEt by lazy { findViewById<EmojiEditText>(R.id.input_layout_et) }
    private var mCallback: Callback? = null
    private val mBtnSend by lazy { findViewById<BaseClickTextView>(R.id.input_layout_btn_send) }
    private val mSwitchView by lazy { findViewById<SySwitchView>(R.id.input_toggle_btn) }
    private val mDanmakuListLayout by lazy { findViewById<SyDanmakuListLayout>(R.id.danmaku_list) }
    private val mGlobalDanmakuRemind by lazy { findViewById<RelativeLayout>(R.id.input_layout_global_danmaku_remind)}
    private var softOpened = false
    private lateinit var mInputMethodManager: InputMethodManager
    /**
     * True means the reminder was already shown, so the banner appears only when the stored flag
     * is false.
     */
    private var hasShowGlobalDanmakuRemind = true
    private var mAtString = ""

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView()
    }

    /**
     * Clicks on the danmaku list's empty area are passed to the host through onDanmakuEmptyClick.
     */
    override fun onEmptyClick() {
        mCallback?.onDanmakuEmptyClick()
    }

    private fun initView() {
        mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        View.inflate(context, R.layout.layout_input_views, this)
        // The danmaku switch is visible only when the boot config value equals "1".
        if (SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_DANMU)=="1"){
            mSwitchView.visibility = View.VISIBLE
        }else{
            mSwitchView.visibility = View.GONE
        }
        hasShowGlobalDanmakuRemind = SPManager.getIsShowGlobalDanmakuRemind()
        if (!hasShowGlobalDanmakuRemind) {
            mGlobalDanmakuRemind.visibility = View.VISIBLE
        } else {
            mGlobalDanmakuRemind.visibility = View.GONE
        }
        mBtnSend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismissGlobalDanmakuRemind()
                val text = mEt.text.toString()
                var type: DanmakuBean? = null

                // A danmaku type is read only while the switch is open, and a null type marks an
                // ordinary message.
                if (mSwitchView.isSwitchOpen){
                    type = mDanmakuListLayout?.getCurrentDanmakuType()
                }
                //判断弹幕类型
                if (type != null) {
                    //发送弹幕消息
                    ChildModeUtils.checkChildMode(
                        context,
                        SPManager.getCurrentUserInfo(),
                        object : ChildModeUtils.CheckCallBack {
                            // The text is sent and cleared only once the child-mode check
                            // succeeds; on dismiss nothing is sent and the typed text stays.
                            override fun onSuccess() {
                                mCallback?.onMessageSend(text, type)
                                mEt.setText("")
                            }

                            override fun onDismiss() {

                            }
                        },true
                    )
                } else {
                    //直接发送普通消息
                    mCallback?.onMessageSend(text,type)
                    mEt.setText("")
                }
                // This runs right after checkChildMode returns, whatever the check's outcome.
                hide()
            }
        })
        //开启弹幕的监听
        mSwitchView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismissGlobalDanmakuRemind()
                // The switch state and the list's visibility are flipped together here, so an open
                // switch goes with a visible list.
                if (mSwitchView.isSwitchOpen) {
                    mSwitchView.closeSwitch()
                    mDanmakuListLayout.visibility = View.GONE
                } else {
                    mSwitchView.openSwitch()
                    mDanmakuListLayout.visibility = View.VISIBLE
                }
            }
        })
        mDanmakuListLayout.setEmptyClickListener(this)
        // Clicking the layout itself, outside any child that takes the click, dismisses the
        // reminder and hides the bar.
        setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismissGlobalDanmakuRemind()
                hide()
            }
        })
    }

    //展示弹幕按钮
    fun showDankaku(show: Boolean) {
        if (show){
            mSwitchView.visibility = View.VISIBLE
        }else{
            mSwitchView.visibility = View.GONE
            // Hiding the switch also hides the reminder banner, and showing the switch does not
            // bring the banner back.
            mGlobalDanmakuRemind.visibility = View.GONE
        }
    }

    fun setDanmakuListData(datas: List<DanmakuBean>){
        mDanmakuListLayout.setData(datas)
    }

    fun getCurrentDanmaku(): DanmakuBean? {
        return mDanmakuListLayout.getCurrentDanmakuType()
    }

    fun onAtUser(userName: String) {
        mAtString = "@$userName "
        if(visibility == View.VISIBLE) {
            // The current text is trimmed before the mention is appended, so "hi " with user "Ann"
            // becomes "hi@Ann ", and the cursor moves to the end.
            var editText = if (mEt.text == null) "" else mEt.text?.trim().toString()
            editText += mAtString
            mEt.setText(editText)
            mEt.setSelection(editText.length)
            mAtString = ""
        }
    }

    fun show() {
        this.visibility = View.VISIBLE
        // A mention left pending by onAtUser while the bar was hidden is inserted here, and then
        // it is cleared so it is not added twice.
        if (mAtString.isNotEmpty()) {
            var editText = if (mEt.text == null) "" else mEt.text?.trim().toString()
            editText += mAtString
            mEt.setText(editText)
            mAtString = ""

            // Android平台下EditText setSelection 滞后的问题
            mEt.postDelayed({
                // After 50 ms a down and up tap is sent to the edit box, and the cursor is then
                // moved to the end of the new text.
                mEt.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mEt.left + 5.0f, mEt.top + 5.0f, 0))
                mEt.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mEt.left + 5.0f, mEt.top + 5.0f, 0))
                mEt.setSelection(editText.length)
            }, 50)
        }
        // The box must have focus for showSoftInput to open the keyboard on it.
        mEt.requestFocus()
        mInputMethodManager.showSoftInput(mEt, 0)
    }

    fun hide() {
        try {
            mEt.clearFocus()
            mInputMethodManager.hideSoftInputFromWindow(mEt.windowToken, 0)
        }catch (e: Exception){
            LogUtils.d(e.toString())
        }finally {
            // The finally block hides the bar and calls onHide even when clearing focus or closing
            // the keyboard throws; INVISIBLE keeps the bar's layout space.
            this@SyInputLayout.visibility = View.INVISIBLE
            softOpened = false
            mCallback?.onHide()
        }
    }

    private fun dismissGlobalDanmakuRemind() {
        // The banner is hidden and the stored flag is set to true, so later inflations start with
        // the banner hidden.
        if (!hasShowGlobalDanmakuRemind) {
            mGlobalDanmakuRemind.visibility = View.GONE
            SPManager.setIsShowGlobalDanmakuRemind(true)
        }
    }

    interface Callback{
        /**
         * 发送消息
         * @param message 消息内容
         * @param danmakuBean 消息类型(null表示不是弹幕)
         */
        fun onMessageSend(message: String, danmakuBean: DanmakuBean?)

        /**
         * 点击添加弹幕内容
         */
        fun onDanmakuEmptyClick()

        /**
         * 隐藏
         */
        fun onHide()
    }

    fun getEditingText(): String {
        return mEt?.text.toString()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    fun getEditText(): EditText {
        return mEt
    }

    companion object {

        /**
         * Registers the iOS emoji provider with EmojiManager, which the EmojiEditText in this
         * layout uses to render emoji.
         */
        fun install() {
            EmojiManager.install(IosEmojiProvider()) // loads IosEmojiProvider
        }
    }
}
