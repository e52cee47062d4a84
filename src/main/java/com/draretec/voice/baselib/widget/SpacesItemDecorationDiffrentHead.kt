package com.draretec.voice.baselib.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacesItemDecorationDiffrentHead(private val mSpace: Int, private val mHead: Int) : RecyclerView.ItemDecoration() {
    /**
     * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * The default implementation sets the bounds of outRect to 0 and returns.
     *
     *
     *
     * If this ItemDecoration does not affect the positioning of item views, it should set
     * all four fields of <code>outRect</code> (left, top, right, bottom) to zero
     * before returning.
     *
     *
     *
     * If you need to access Adapter for additional data, you can call
     * [RecyclerView.getChildAdapterPosition] to get the adapter position of the
     * View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Every item is inset on the left only, and all other sides are zero.
        outRect?.left = mSpace
        outRect?.right = 0
        outRect?.bottom = 0
        outRect?.top = 0
        // The item at adapter position 0 gets mHead instead of mSpace. With mSpace 10 and mHead
        // 30, the first item's left is 30 and the rest are 10. A null parent keeps mSpace.
        if (parent?.getChildPosition(view) == 0) {
            outRect?.left = mHead

        }

    }
}
