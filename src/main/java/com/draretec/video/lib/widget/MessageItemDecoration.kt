package com.draretec.video.lib.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.util.DensityUtils

/**
 * 聊天消息之间留 4dp
 */
class MessageItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = DensityUtils.dp2px(4f)
    }
}
