/*
 * A comment input bar that swaps a like button for a send button while its EmojiEditText has
 * focus, and sizes a spacer view below the input to the soft keyboard's height. Gaining focus
 * shows the send button and, if a keyboard height is already known, opens the spacer. Losing focus
 * runs hide(), which notifies the Callback, dismisses the keyboard and restores the hint.
 * KeyboardHeightProvider reports heights to onKeyboardHeightChanged, which ignores small changes
 * and then opens or closes the spacer. EventBus registration follows attach and detach, so like
 * updates reach the button only while the view is in a window.
 */
package com.draretec.voice.input.lib

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.MomentLikeUpdateEvent
import com.draretec.voice.baselib.provider.KeyboardHeightObserver
import com.draretec.voice.baselib.provider.KeyboardHeightProvider
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SyCommentInputLayout : RelativeLayout, KeyboardHeightObserver {
    //返回软键盘高度
    private var keyboardHeight: Int = SPManager.getSoftWareHeight()
    /**
     * True from focus gain until hide() or closeKeyLayout(). It decides whether openKeyLayout
     * makes the spacer visible and whether closeKeyLayout clears focus.
     */
    private var isShowSoftware = false
    /**
     * Baseline subtracted from reported heights. It is set when a report is below the bottom bar
     * height, or to the height reported on close.
     */
    private var initKeyBoardHeight = 0
    /**
     * Last height that passed the filters in onKeyboardHeightChanged. Filtered reports leave it
     * unchanged.
     */
    private var lastHeight = 0

    companion object {
        /**
         * Registers the iOS emoji set with EmojiManager for the emoji views this layout inflates.
         */
        fun install() {
            EmojiManager.install(IosEmojiProvider())
        }
    }

    /**
     * These lazy lookups must first run after the inflate in initView, or they would store a
     * missing view.
     */
    private val mEt by lazy {
        findViewById<EmojiEditText>(R.id.input_layout_et)
    }
    private val mBtnSend by lazy {
        findViewById<BaseClickImageView>(R.id.input_layout_btn_send)
    }

    private val mBtnLike by lazy {
        findViewById<BaseClickImageView>(R.id.input_layout_btn_like)
    }

    private val mKeyBoardHeightLayout by lazy {
        findViewById<View>(R.id.keyboard)
    }

    private lateinit var mInputMethodManager: InputMethodManager
    private var mCallback: Callback? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView()
    }

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * A KeyboardHeightProvider exists only when the context is an Activity. Otherwise only the
     * saved keyboard height ever sizes the spacer.
     */
    private fun initView() {
        mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        LogUtils.log("SyCommentRecyclerFragment", "initView contenxt is activity = " + (context is Activity))
        if (context is Activity) {
            keyboardHeightProvider = KeyboardHeightProvider(context as Activity)
        }
        View.inflate(context, R.layout.layout_comments_input_views, this)
        mEt.setOnFocusChangeListener { view, b ->
            LogUtils.log("setOnFocusChangeListener  hasFocus=$b")
            isClickable = b
            if (b) {
                // A non-empty tag is a one-shot hint that is moved into the hint on focus. hide()
                // later restores the default hint.
                if (mEt.tag != null && mEt.tag.toString().isNotEmpty()) {
                    mEt.hint = mEt.tag.toString()
                    mEt.tag = null
                }
                isShowSoftware = true
                // A height saved earlier lets the spacer open at once instead of waiting for the
                // provider.
                if (keyboardHeight != 0) {
                    openKeyLayout(keyboardHeight)
                }
                mBtnSend.visibility = View.VISIBLE
                mBtnLike.visibility = View.GONE
            } else {
                hide()
            }
        }
        mBtnSend.isEnabled = false
        mEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Send is enabled by untrimmed length, so text made only of spaces still enables
                // it.
                mBtnSend.isEnabled = !(mEt.text == null || mEt.text.isEmpty())
                // The limit is checked on the trimmed text but cut from the untrimmed text. The
                // setText call runs this listener again, and at 150 characters or fewer it stops,
                // so the selection stays in range.
                if (editable.toString().trim().length > 150) {
                    val cutText = editable.toString()
                    // Avoids splitting a surrogate pair. For example, with 151 chars and an emoji
                    // at indices 149–150, the text keeps 149 chars.
                    val end = if (Character.isHighSurrogate(cutText[149])) 149 else 150
                    mEt.setText(cutText.substring(0, end))
                    mEt.setSelection(end)
                    ToastUtils.showShort("您最多能输入150个字")
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int,
                                       before: Int, count: Int) {
            }
        })
        mBtnSend.setOnClickListener {
            // Sending goes ahead only when this call returns true.
            if (!NetworkUtil.isNetNotConnectedShowToast()) {
                return@setOnClickListener
            }

            // The text is passed untrimmed and is not cleared here; clearDataHide() does that.
            val msg = mEt.text.toString()
            mCallback?.onMessageSend(msg)
        }
        mBtnLike.setOnClickListener {
            mCallback?.onLikeClick()
        }
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        // Posting delays start() until after this constructor has returned.
        mEt.post {
            keyboardHeightProvider?.start()
        }
        mEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (mEt.text != null && !mEt.text.isEmpty()) {
                    mBtnSend.performClick()
                }
            }
            // Returning false leaves the editor's default action handling in place.
            return@setOnEditorActionListener false
        }
        // The layout's clickable state follows the input's focus, starting off.
        isClickable = false
    }

    fun getEditTextView(): EditText = mEt

    fun show() {
        LogUtils.log("SyCommentRecyclerFragment", "show ....")
        isClickable = true
        mEt.requestFocus()
        // Flag value 2 is InputMethodManager.SHOW_FORCED.
        mInputMethodManager.showSoftInput(mEt, 2)
        // Simulate a tap on the input so it takes the cursor
        mEt.postDelayed({
            // A synthetic down/up pair 5px from the input's left/top edges, sent 30 ms after
            // focus, so the input takes the cursor.
            mEt.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mEt.left.toFloat() + 5, mEt.top.toFloat() + 5, 0))
            mEt.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mEt.left.toFloat() + 5, mEt.top.toFloat() + 5, 0))
            mEt.setSelection(0)
        }, 30)
    }

    fun clearDataHide() {
        // setText("") runs the TextWatcher, which disables send before the bar collapses.
        mEt.setText("")
        hide()
    }

    fun hide() {
        // The callback runs before focus is cleared and the keyboard is dismissed.
        mCallback?.onHide()
        isClickable = false
        mEt.clearFocus()
        mInputMethodManager.hideSoftInputFromWindow(mEt.windowToken, 0)
        isShowSoftware = false
        mEt.hint = context.getString(R.string.input_hint)
        mBtnLike.visibility = View.VISIBLE
        mBtnSend.visibility = View.GONE
    }

    /**
     * Does the same provider teardown as onDetachedFromWindow. The null check keeps close() from
     * running twice.
     */
    override fun detachAllViewsFromParent() {
        super.detachAllViewsFromParent()
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.setKeyboardHeightObserver(null)
            keyboardHeightProvider!!.close()
            keyboardHeightProvider = null
        }
    }

    /**
     * Example with a bottom bar of 100: from lastHeight 0, a report of 60 sets the baseline to 60
     * and is then ignored. A report of 900 opens the spacer at 840 and sets lastHeight to 900. A
     * report of 0 closes it and resets the baseline to 0.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        LogUtils.log(
                "onKeyboardHeightChanged in pixels: $height ${if (orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"}" +
                        "  bottombar =" + AppUtil.getBottomBarHeight())
        if (lastHeight == height) {
            return
        }

        if (height < AppUtil.getBottomBarHeight()) {
            initKeyBoardHeight = height
        }
        // Changes no larger than the bottom bar height are ignored, and lastHeight keeps its old
        // value.
        if (Math.abs(lastHeight - height) <= AppUtil.getBottomBarHeight()) {
            return
        }
        if (height > 0) {
            whenKeyboardOpen(height - initKeyBoardHeight)
        } else {
            whenKeyboardClosed(height)
        }
        lastHeight = height
    }

    private fun whenKeyboardOpen(height: Int) {
        LogUtils.log("whenKeyboardOpen height = " + height)
        openKeyLayout(height)
    }

    private fun whenKeyboardClosed(height: Int) {
        LogUtils.log("whenKeyboardClosed height = " + height)
        // The closed height becomes the baseline for the next open.
        initKeyBoardHeight = height
        closeKeyLayout()
    }

    private fun openKeyLayout(height: Int) {
        // Compares against the height read at construction, since keyboardHeight is not updated
        // after saving.
        if (keyboardHeight != height) {
            SPManager.saveSoftWareHeight(height)
        }
        val params = mKeyBoardHeightLayout.layoutParams as RelativeLayout.LayoutParams
        LogUtils.log("openKeyLayout   height =" + height + "   \n visibility="
                + (mKeyBoardHeightLayout.visibility == View.VISIBLE)
                + "\n  params.height=" + params.height
                + "  isShowSoftware=" + isShowSoftware
                + " ")
        // Nothing to do if the spacer is already shown at this non-zero height.
        if (mKeyBoardHeightLayout.visibility == View.VISIBLE && params.height == height && params.height != 0) {
            return
        }
        params.height = height
        mKeyBoardHeightLayout.layoutParams = params
        // While unfocused, the spacer is only resized; it becomes visible on the next focus.
        if (isShowSoftware) {
            mKeyBoardHeightLayout.visibility = View.VISIBLE
        }
    }

    private fun closeKeyLayout() {
        val params = mKeyBoardHeightLayout.layoutParams as RelativeLayout.LayoutParams
        params.height = 0
        mKeyBoardHeightLayout.layoutParams = params
        if (isShowSoftware) {
            mKeyBoardHeightLayout.visibility = View.GONE
            isShowSoftware = false
            // Clearing focus while the keyboard closes fires the focus listener, which calls
            // hide().
            mEt.clearFocus()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so each attach registers exactly
        // once.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.setKeyboardHeightObserver(null)
            keyboardHeightProvider!!.close()
            keyboardHeightProvider = null
        }
        EventBus.getDefault().unregister(this)
    }

    fun getEditingText(): String {
        // Returns the current input text as a String.
        return mEt?.text.toString()
    }

    /**
     * Host hooks for collapsing the bar, tapping like, and sending the raw input text.
     */
    interface Callback {
        fun onHide()

        fun onLikeClick()

        fun onMessageSend(message: String)
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    /**
     * EventBus消息监听 - 点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeChange(event: MomentLikeUpdateEvent) {
        // Runs on the main thread, so the button can be updated directly.
        setLikeBtn(event.bean.like)
    }

    fun setLikeBtn(isLike: Boolean) {
        // The selected state shows whether the item is liked.
        mBtnLike.isSelected = isLike
    }

}
