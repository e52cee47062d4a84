package com.draretec.voice.baselib.pagerlayout

import android.support.v7.widget.GridLayoutManager

/**
 * 横向分页的网格：rows 行，按列从上到下排，横向滑动（columns 为一页的列数，由列表宽度决定）
 */
class HorizontalPageLayoutManager(rows: Int, val columns: Int) :
    GridLayoutManager(null, rows.coerceAtLeast(1), HORIZONTAL, false)
