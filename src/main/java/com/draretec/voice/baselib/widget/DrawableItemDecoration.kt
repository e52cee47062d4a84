package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 竖直列表的分割线：只画在相邻两项之间（第一项之前、最后一项之后不画），高 size 像素
 */
class DrawableItemDecoration(context: Context, private val size: Int) : RecyclerView.ItemDecoration() {

    private var drawable: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        return parent.getChildAdapterPosition(view) >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (isLast(view, parent)) 0 else size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            val top = child.bottom
            d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + size)
            d.draw(c)
        }
    }

    companion object {
        /** One pixel. */
        @JvmStatic
        fun getDefaultSize(): Int = 1
    }
}
