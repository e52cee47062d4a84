package com.draretec.voice.voice.lib.ui

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RankUserAdapter
import com.draretec.voice.voice.lib.constant.VoiceConstants.RankListArgs
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.ui.presenter.ErrorLogConsumer
import com.draretec.voice.voice.lib.util.Constant

/**
 * 排行榜：日榜、周榜、总榜。从个人主页进入时为该主播房间收到的贡献（主播榜），
 * 从房间进入时为房间内用户的贡献
 */
@Route(path = "/voice/RankListActivity")
class RankListActivity : BaseActivity() {

    private val ranges = listOf(Constant.RANK_DAILY, Constant.RANK_WEEKLY, Constant.RANK_TOTAL)
    private val mAdapter = RankUserAdapter(mutableListOf())
    private val mTabs = mutableListOf<TextView>()
    private var mCurrentRange = 0

    override fun provideLayout(): Int = R.layout.activity_rank_list

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rank_list)
        list.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(list)
        val tabs = findViewById<LinearLayout>(R.id.rank_tabs)
        ranges.indices.forEach { index ->
            val tab = TextView(this).apply {
                text = Constant.RANK_TITEL[index]
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener { showRange(index) }
            }
            mTabs.add(tab)
            tabs.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        showRange(0)
    }

    private fun showRange(index: Int) {
        mCurrentRange = index
        mTabs.forEachIndexed { i, tab -> tab.setTextColor(if (i == index) Color.parseColor("#612AE0") else Color.parseColor("#909090")) }
        val roomId = intent.getStringExtra(RankListArgs.getRoomId()) ?: ""
        val request = if (intent.getIntExtra(Constant.RANK_FROM, Constant.GO_RANK_FROM_ROOM) == Constant.GO_RANK_FROM_PERSON) {
            GiftServiceImpl.getRoomTopStreamer(roomId, ranges[index])
        } else {
            GiftServiceImpl.getTopUser(roomId, ranges[index])
        }
        HttpRequestHelper.request(request, false).`as`(bindAutoDispose()).subscribe({
            if (index == mCurrentRange) {
                mAdapter.setNewData(it.data?.list?.toMutableList())
            }
        }, ErrorLogConsumer)
    }
}
