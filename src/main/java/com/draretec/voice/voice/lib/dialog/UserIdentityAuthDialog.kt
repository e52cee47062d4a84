/*
 * Shows an identity-verification prompt whose title remark and button labels depend on level: 0
 * selects the high-level remark, and any other value selects the low-level one. Each button calls
 * one method on an optional Callback and then cancels. The overridden dismiss adds an onCancel
 * call on every close.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.draretec.voice.voice.lib.R

class UserIdentityAuthDialog(private val mContext: Context, private val level: Int) : AppCompatDialog(mContext) {
    private lateinit var mAboveBtn: TextView
    private lateinit var mBelowBtn: TextView
    private lateinit var mDialogTitle: TextView
    private var mCallback: Callback? = null

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_identity_auth_dialog, null)
        mDialogTitle = view.findViewById(R.id.layout_user_identity_auth_dialog_title)
        mAboveBtn = view.findViewById(R.id.layout_user_auth_dialog_btn_above)
        mBelowBtn = view.findViewById(R.id.layout_user_auth_dialog_btn_below)
        // The button mapping is swapped between branches: for level 0 the upper button calls
        // onClickNext and the lower calls onDismiss, and for other levels the reverse.
        if (level == 0) {
            val button1 = "不认证，进入青少年模式 >"
            val button2 = "去认证"
            val text = mContext.getText(R.string.user_identity_auth_title).toString() + "\n" + mContext.getText(R.string.user_identity_auth_high_level_remark).toString()
            mDialogTitle.text = text
            mAboveBtn.text = button1
            mAboveBtn.setOnClickListener {
                mCallback?.onClickNext()
                // Dialog.cancel ends in dismiss, so onCancel follows this callback.
                this.cancel()
            }

            mBelowBtn.text =  button2
            mBelowBtn.setOnClickListener {
                mCallback?.onDismiss()
                this.cancel()
            }
        } else {
            val button1 = "去认证 >"
            val button2 = "我知道了"
            val text = mContext.getText(R.string.user_identity_auth_title).toString() + "\n" +
                    mContext.getText(R.string.user_identity_auth_low_level_remark).toString()
            mDialogTitle.text = text
            mAboveBtn.text = button1
            mAboveBtn.setOnClickListener {
                mCallback?.onDismiss()
                this.cancel()
            }

            mBelowBtn.text =  button2
            mBelowBtn.setOnClickListener {
                mCallback?.onClickNext()
                this.cancel()
            }
        }

        this.setContentView(view)
        // Outside taps do nothing, so only the buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Clicks made before a callback is set reach no listener.
     */
    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * Runs for button clicks, back-key cancels and direct calls alike, so onCancel can follow
     * onClickNext or onDismiss in the same close.
     */
    override fun dismiss() {
        mCallback?.onCancel()

        super.dismiss()
    }

    interface Callback {
        fun onClickNext()

        fun onDismiss()

        fun onCancel()
    }
}
