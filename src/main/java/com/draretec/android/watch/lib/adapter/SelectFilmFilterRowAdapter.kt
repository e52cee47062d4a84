/*
 * Shows one row of filter options and marks the option equal to mSelectItem with a selected
 * background and accent text color, while the others get a white background.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R

/**
 * 影片分类Adapter
 */
class SelectFilmFilterRowAdapter(val index: Int, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_film_filter, data) {
    /**
     * Defaults to the first option, so an empty list throws at construction. The owner changes
     * this value and rebinds to move the highlight.
     */
    var mSelectItem: String = data[0]
    override fun convert(helper: BaseViewHolder?, item: String?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.item_select_film_filter_name, item)
        // Options are matched by string equality, so duplicate labels would all look selected.
        if (mSelectItem == item) {
            helper.setBackgroundRes(R.id.item_select_film_filter_bg, R.drawable.item_select_film_filter_select)
            helper.setTextColor(R.id.item_select_film_filter_name, Color.parseColor("#FF4D7F"))
        } else {
            helper.setBackgroundRes(R.id.item_select_film_filter_bg, R.color.color_ffffff)
            helper.setTextColor(R.id.item_select_film_filter_name, Color.parseColor("#606060"))
        }
    }
}
