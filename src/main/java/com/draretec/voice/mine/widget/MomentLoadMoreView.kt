package com.draretec.voice.mine.widget

import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.mine.R

/**
 * Load-more footer of the moment comments: the common footer with the small "no more" end.
 */
class MomentLoadMoreView : DefaultLoadMoreView() {

    override fun getLayoutId(): Int = R.layout.common_list_load_more_layout_little_end
}
