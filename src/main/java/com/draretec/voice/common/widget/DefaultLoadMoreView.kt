package com.draretec.voice.common.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.draretec.voice.common.R

/**
 * 列表底部的加载更多：加载中、加载失败（点击重试）、没有更多
 */
open class DefaultLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.common_list_load_more_layout

    override fun getLoadingViewId(): Int = R.id.common_list_load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.common_list_load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.common_list_load_more_load_end_view
}
