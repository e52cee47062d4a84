package com.draretec.voice.baselib.util

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 确认框：一段提示文字，取消、确定两个按钮；取消（含返回键）时回调 Callback.onCancel
 */
class ConfirmDialog(context: Context) : AppCompatDialog(context) {

    private val mTitle = TextView(context)
    private val mContent = TextView(context)
    private val mCancel = Button(context)
    private val mConfirm = Button(context)
    private var mCallback: Callback? = null
    private var mCancelListener: (() -> Unit)? = null
    private var mConfirmListener: (() -> Unit)? = null

    init {
        val padding = DensityUtils.dp2px(20f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        mTitle.gravity = Gravity.CENTER
        mTitle.visibility = View.GONE
        root.addView(mTitle)
        mContent.gravity = Gravity.CENTER
        root.addView(mContent)
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        mCancel.text = "取消"
        mConfirm.text = "确定"
        buttons.addView(mCancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(mConfirm, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        setContentView(root)
        mCancel.setOnClickListener { cancel() }
        mConfirm.setOnClickListener {
            mConfirmListener?.invoke()
            dismiss()
        }
        setOnCancelListener {
            mCancelListener?.invoke()
            mCallback?.onCancel()
        }
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    fun setContent(content: CharSequence): ConfirmDialog {
        mContent.text = content
        return this
    }

    fun setCancelText(text: CharSequence) {
        mCancel.text = text
    }

    fun setConfirmText(text: CharSequence) {
        mConfirm.text = text
    }

    fun setCancelListener(listener: () -> Unit) {
        mCancelListener = listener
    }

    fun setConfirmListener(listener: () -> Unit) {
        mConfirmListener = listener
    }

    /** Chained forms (the moment detail): the text with whether the button shows, and view listeners. */
    fun setCancelText(text: CharSequence, show: Boolean): ConfirmDialog {
        mCancel.text = text
        mCancel.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun setConfirmText(text: CharSequence, show: Boolean): ConfirmDialog {
        mConfirm.text = text
        mConfirm.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    /** A null listener only closes the dialog. */
    fun setCancelListener(listener: View.OnClickListener?): ConfirmDialog {
        mCancelListener = listener?.let { { it.onClick(mCancel) } }
        return this
    }

    fun setConfirmListener(listener: View.OnClickListener?): ConfirmDialog {
        mConfirmListener = listener?.let { { it.onClick(mConfirm) } }
        return this
    }

    /** Left/right forms (the IM chat, the gift panel): left is the cancel button, right the confirm one. */
    fun setLeftButton(text: CharSequence): ConfirmDialog {
        mCancel.text = text
        return this
    }

    fun setRightButton(text: CharSequence): ConfirmDialog {
        mConfirm.text = text
        return this
    }

    fun setLeftClickListener(listener: View.OnClickListener): ConfirmDialog = setCancelListener(listener)

    fun setLeftListener(listener: View.OnClickListener?): ConfirmDialog = setCancelListener(listener)

    fun setRightListener(listener: View.OnClickListener?): ConfirmDialog = setConfirmListener(listener)

    /** Button forms (the 1v1 call). */
    fun setCancelButton(text: CharSequence): ConfirmDialog = setLeftButton(text)

    fun setConfirmButton(text: CharSequence): ConfirmDialog = setRightButton(text)

    fun setCancelButtonClick(listener: View.OnClickListener?): ConfirmDialog = setCancelListener(listener)

    fun setConfirmButtonClick(listener: View.OnClickListener?): ConfirmDialog = setConfirmListener(listener)

    fun setRightClickListener(listener: View.OnClickListener): ConfirmDialog = setConfirmListener(listener)

    /** Listener form (the person page): each button reports its own view. */
    fun setListener(listener: ConfirmDialogListener) {
        setCancelListener(View.OnClickListener { listener.onCancel(it) })
        setConfirmListener(View.OnClickListener { listener.onConfirm(it) })
    }

    /** DSL forms (the settings): title, message, the two buttons' texts and listeners. */
    fun title(text: CharSequence): ConfirmDialog {
        mTitle.text = text
        mTitle.visibility = View.VISIBLE
        return this
    }

    fun message(text: CharSequence): ConfirmDialog = setContent(text)

    fun setMessage(text: CharSequence): ConfirmDialog = setContent(text)

    fun negativeButton(text: CharSequence): ConfirmDialog = setLeftButton(text)

    fun positiveButton(text: CharSequence): ConfirmDialog = setRightButton(text)

    fun onNegativeClick(listener: View.OnClickListener): ConfirmDialog = setCancelListener(listener)

    fun onPositiveClick(listener: View.OnClickListener): ConfirmDialog = setConfirmListener(listener)

    /** Short forms (the withdraw screen): the content with its gravity, left and right buttons. */
    fun content(text: CharSequence, gravity: Int = Gravity.CENTER): ConfirmDialog {
        mContent.gravity = gravity
        return setContent(text)
    }

    fun left(text: CharSequence): ConfirmDialog = setLeftButton(text)

    fun right(text: CharSequence): ConfirmDialog = setRightButton(text)

    fun left(listener: View.OnClickListener): ConfirmDialog = setCancelListener(listener)

    fun right(listener: View.OnClickListener): ConfirmDialog = setConfirmListener(listener)

    interface Callback {
        fun onCancel()
    }

    interface ConfirmDialogListener {
        fun onCancel(view: View)

        fun onConfirm(view: View)
    }
}
