package com.draretec.voice.im.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 字母索引条：竖排显示 setData 给的字母；手指按住或滑过某个字母时回调它，并在 header 文字上显示
 */
class IMSidebar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSidebarScrollerListener {
        fun onSidebarScroller(content: String)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#909090")
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var letters: List<String> = emptyList()
    private var headerTextView: TextView? = null
    private var listener: OnSidebarScrollerListener? = null

    fun setData(data: List<String>) {
        letters = data
        invalidate()
    }

    fun setHeaderTextView(textView: TextView) {
        headerTextView = textView
    }

    fun setOnSidebarScrollerListener(listener: OnSidebarScrollerListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, itemHeight * i + itemHeight / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                val letter = letters[index]
                headerTextView?.apply {
                    text = letter
                    visibility = VISIBLE
                }
                listener?.onSidebarScroller(letter)
            }
            else -> headerTextView?.visibility = GONE
        }
        return true
    }
}
