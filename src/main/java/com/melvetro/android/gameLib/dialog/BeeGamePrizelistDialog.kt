package com.melvetro.android.gameLib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.LogUtils
import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.adapter.BeeGameShowResultAdapter
import com.melvetro.android.gameLib.model.GameModel

/**
 * 中奖记录：按页加载（每页 PAGE_SIZE 条），滑到底加载下一页
 */
class BeeGamePrizelistDialog(context: Context) : AppCompatDialog(context) {

    private val model = GameModel()
    private val mData = mutableListOf<GiftBean>()
    private val mAdapter = BeeGameShowResultAdapter(mData)
    private val mRecyclerView = RecyclerView(context)
    private var channel = ""
    private var page = 1

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.setBackgroundResource(R.color.color_1d1b2b)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener({ load(page + 1) }, mRecyclerView)
        setContentView(mRecyclerView)
        setCanceledOnTouchOutside(true)
    }

    fun showDialog(channel: String) {
        this.channel = channel
        load(1)
        show()
    }

    private fun load(page: Int) {
        model.getHoneyPrizeRecordList(channel, "$page", "$PAGE_SIZE").subscribe({
            val list = it.data?.list ?: emptyList()
            this.page = page
            if (page == 1) {
                mData.clear()
            }
            mData.addAll(list)
            mAdapter.notifyDataSetChanged()
            if (list.size < PAGE_SIZE) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
        }, {
            LogUtils.e(it.message)
            mAdapter.loadMoreFail()
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
