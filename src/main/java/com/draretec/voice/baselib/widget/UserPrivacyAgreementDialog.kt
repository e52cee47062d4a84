/*
 * Builds a dialog that cannot be cancelled, showing the privacy text with two tappable, coloured
 * keyword links and two buttons. Construction inflates the layout, finds the first occurrence of
 * each keyword in the string resource and spans it so a tap opens a WebActivity with the matching
 * URL. The left button finishes the host Activity; the right one stores agreement in SPManager,
 * notifies the Callback and dismisses. Back presses and outside taps are disabled, so those
 * buttons are the only ways out.
 */
package com.draretec.voice.baselib.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.app.AppCompatDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.baselib.provider.SPManager

/**
 * 用户隐私协议对话框
 */
class UserPrivacyAgreementDialog(private val mContext: Context) : AppCompatDialog(mContext) {

    init {
        initConstructor()
    }

    private fun initConstructor() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_privacy_agreement_dialog, null)
        val mContent = view.findViewById<TextView>(R.id.privacy_protocol_content)
        val content = mContext.resources.getString(R.string.user_privacy_protocol_content)
        val ss = SpannableString(content)
        val privacypolicyIndex = content.indexOf("隐私政策")
        val userprotocolIndex = content.indexOf("用户协议")
        // Each span runs from index - 1 to index + 5 exclusive, covering the four-character
        // keyword plus one character on each side; if the keyword starts at 10, the span covers 9
        // through 14. The text needs a character before and after each keyword.
        if (privacypolicyIndex != -1) {
            //eg: 《隐私政策》
            ss.setSpan(object : ClickableSpan() {
                // Overriding without calling super skips the default link colour and underline, so
                // the ForegroundColorSpan set below decides the colour.
                override fun updateDrawState(ds: TextPaint) {
                    //去掉下划线
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    WebActivity.start(mContext, mContext.getString(R.string.url_user_privacy_agreement), "隐私协议")
                }
            }, privacypolicyIndex - 1, privacypolicyIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#7B40FF")), privacypolicyIndex - 1, privacypolicyIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (userprotocolIndex != -1) {
            ss.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    //去掉下划线
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {

                    WebActivity.start(mContext, mContext.getString(R.string.url_user_agreement), "用户协议")

                }
            }, userprotocolIndex - 1, userprotocolIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#7B40FF")), userprotocolIndex - 1, userprotocolIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mContent.text = ss
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick methods.
        mContent.movementMethod = LinkMovementMethod.getInstance()
        // Assumes mContext is an Activity; the cast fails for any other Context.
        view.findViewById<View>(R.id.privacy_protocol_leftbutton)?.setOnClickListener {
            (mContext as Activity).finish();
        }
        view.findViewById<View>(R.id.privacy_protocol_rightbutton).setOnClickListener {
            SPManager.setIsAgreePrivacy(true);
            mCallback?.onAgree()
            this.dismiss()
        }
        setContentView(view)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private var mCallback: Callback? = null

    interface Callback {
        fun onAgree()
    }

    fun setCallback(callback: Callback?): UserPrivacyAgreementDialog {
        mCallback = callback
        return this
    }
}
