/*
 * Shows a list of gift rewards side by side in a dialog. The constructor inflates the layout, sets
 * the list width, and binds an adapter to a list that the dialog owns. Each showDialog call then
 * replaces that list's contents, refreshes the adapter and shows the dialog. Touching outside the
 * dialog dismisses it.
 */
package com.melvetro.android.gameLib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.adapter.BeeGameShowResultAdapter
import com.hyphenate.util.DensityUtil
import com.draretec.voice.baselib.bean.GiftBean

/**
 * 展示礼物奖励的弹窗
 */
class BeeGameShowResultDialog(context: Context) : AppCompatDialog(context) {

    /**
     * The adapter holds this same list instance, so it is only ever changed in place and never
     * reassigned.
     */
    private val mData = mutableListOf<GiftBean>()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: BeeGameShowResultAdapter

    init{
        initView()
    }

    private fun initView() {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_beegame_dialog_showresult, null)
        mRecyclerView = inflate.findViewById(R.id.layout_beegame_recyclerview)

        // Clears the window's default background so only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = mRecyclerView.layoutParams
        // The width is set to 240 dp, converted to pixels for the device's density.
        layoutParams.width = DensityUtil.dip2px(context, 240)
        mRecyclerView.layoutParams = layoutParams
        initRecyclerView()
        setContentView(inflate)
        setCanceledOnTouchOutside(true)
    }

    private fun initRecyclerView() {
        val linearManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        mRecyclerView.layoutManager = linearManager
        val adapter = BeeGameShowResultAdapter(mData)
        adapter.bindToRecyclerView(mRecyclerView)
        mAdapter = adapter
    }

    /**
     * Replaces any gifts shown before; an empty list still shows the dialog, with no items.
     */
    fun showDialog(giftList: List<GiftBean>) {
        mData.clear()
        mData.addAll(giftList)
        mAdapter.notifyDataSetChanged()
        show()
    }


}
