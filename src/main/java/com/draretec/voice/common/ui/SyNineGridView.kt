package com.draretec.voice.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.draretec.voice.baselib.util.DensityUtils

/**
 * 动态图片九宫格：三列方格，行数随图片数；子 View 由 NineGridAdapter 提供并复用
 */
class SyNineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface NineGridAdapter<T> {
        fun getItem(position: Int): T?
        fun getCount(): Int
        fun getView(position: Int, itemView: View?): View
        fun getItems(): List<T>?
    }

    private val gap = DensityUtils.dp2px(4f)
    private var adapter: NineGridAdapter<*>? = null

    /** Called with the index of the tapped cell. */
    var onItemClickListener: ((Int) -> Unit)? = null

    fun setAdapter(adapter: NineGridAdapter<*>?) {
        this.adapter = adapter
        val count = adapter?.getCount() ?: 0
        // Cells past the new count are dropped; the others are handed back to the adapter for reuse.
        while (childCount > count) {
            removeViewAt(childCount - 1)
        }
        for (i in 0 until count) {
            val old = getChildAt(i)
            val view = adapter!!.getView(i, old)
            if (view !== old) {
                if (old != null) removeViewAt(i)
                addView(view, i)
            }
            view.setOnClickListener { onItemClickListener?.invoke(i) }
        }
        requestLayout()
    }

    private fun cellSize(width: Int): Int = (width - 2 * gap) / 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cell = cellSize(width)
        val rows = (childCount + 2) / 3
        for (i in 0 until childCount) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, if (rows == 0) 0 else rows * cell + (rows - 1) * gap)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cellSize(r - l)
        for (i in 0 until childCount) {
            val left = (i % 3) * (cell + gap)
            val top = (i / 3) * (cell + gap)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }
}
