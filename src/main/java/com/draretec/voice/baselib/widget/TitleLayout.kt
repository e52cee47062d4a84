package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.draretec.voice.baselib.R

/**
 * 标题栏：返回按钮与居中标题
 */
class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val backView = TextView(context).apply { text = "\u3008"; setPadding(32, 0, 32, 0); gravity = Gravity.CENTER }
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER }
    private val rightView = TextView(context).apply { setPadding(32, 0, 32, 0); gravity = Gravity.CENTER }

    init {
        // The ids let a shared click listener tell the back (left) and right buttons apart
        backView.id = R.id.left_layout
        rightView.id = R.id.right_layout
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setOnBackClickListener(listener: View.OnClickListener) {
        backView.setOnClickListener(listener)
    }

    fun setRightIcon(resId: Int) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
    }

    fun setLeftClickListener(listener: View.OnClickListener) {
        backView.setOnClickListener(listener)
    }

    fun setRightText(text: String) {
        rightView.text = text
    }

    fun setRightClickListener(listener: View.OnClickListener) {
        rightView.setOnClickListener(listener)
    }

    fun setRightVisibility(visibility: Int) {
        rightView.visibility = visibility
    }
}
