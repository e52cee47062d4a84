package com.draretec.voice.mine.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.draretec.voice.mine.R

/**
 * Load-more footer of the moment comments: loading, failed (tap to retry), and the small "no more" end.
 */
class MomentLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.common_list_load_more_layout_little_end

    override fun getLoadingViewId(): Int = R.id.common_list_load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.common_list_load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.common_list_load_more_load_end_view
}
