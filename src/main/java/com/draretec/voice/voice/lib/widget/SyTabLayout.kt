package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * 礼物面板的分类标签，标题取自 ViewPager 的页标题
 */
class SyTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    private var pager: ViewPager? = null

    override fun setupWithViewPager(viewPager: ViewPager?) {
        pager = viewPager
        super.setupWithViewPager(viewPager)
    }

    /** Reads the titles again after the pages changed. */
    fun refreshTabs() {
        val adapter = pager?.adapter ?: return
        (0 until tabCount).forEach { getTabAt(it)?.text = adapter.getPageTitle(it) }
    }
}
