package com.draretec.voice.baselib.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView

/**
 * 列表分割线
 */
object DecorationHelper {

    /** A vertical list divider drawn with the given drawable. */
    fun createDivider(context: Context, drawableId: Int): RecyclerView.ItemDecoration {
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(context, drawableId)?.let { divider.setDrawable(it) }
        return divider
    }
}
