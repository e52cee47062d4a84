package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 表单的一行：左边是名称（android:hint），右边是内容，可设为不可编辑
 */
class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val mLabel = TextView(context)
    private val mContent = EditText(context)

    init {
        orientation = HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint))
        mLabel.text = a.getText(0)
        a.recycle()
        mContent.hint = mLabel.text
        addView(mLabel)
        addView(mContent, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setContent(text: String, editable: Boolean) {
        mContent.setText(text)
        mContent.isEnabled = editable
    }

    fun getText(): String = mContent.text.toString()
}
