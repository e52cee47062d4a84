package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.voice.lib.R

/**
 * 搜索历史：每行一个关键词
 */
class SearchHistoryAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.item_search_history_text, item ?: "")
    }
}
