/*
 * Shows a full-screen page of gifts in a three-column grid. initView sets up the status bar, the
 * back button and the adapter. It then shows the loading state and calls getData. getData picks a
 * package id by build type and fetches that package's gift list. On success, the result replaces
 * the backing list. On failure, the list is left as it was and only the loading state is cleared.
 */
package com.melvetro.android.gameLib.view

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.adapter.BeeGameGiftListAdapter
import com.melvetro.android.gameLib.model.GameModel
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.widget.TitleLayout
import io.reactivex.functions.Consumer

/**
 * 包含所有礼物的页面
 */
class BeeGameGiftListFragment : BaseFragment() {

    private val mTitleLayout: TitleLayout by lazy {
        findViewById(R.id.beegame_giftlist_titlelayout) as TitleLayout
    }

    private val mReView: RecyclerView by lazy {
        findViewById(R.id.beegame_giftlist_review) as RecyclerView
    }

    /**
     * This same instance is handed to the adapter, so updates must change it in place.
     */
    private val mData: MutableList<GiftBean> = mutableListOf()
    private val mAdapter: BeeGameGiftListAdapter by lazy {
        BeeGameGiftListAdapter(mData)
    }

    private val mModel: GameModel by lazy{
        GameModel()
    }

    override fun provideLayout(): Int = R.layout.fragment_beegame_giftlist

    override fun initView(rootView: View) {
        ImmersionBar.with(this).fullScreen(true).statusBarDarkFont(false).init()
        // Back finishes the whole host activity rather than only leaving this fragment.
        mTitleLayout.setOnBackClickListener(View.OnClickListener {
            mActivity.finish()
        })
        val linearManager = GridLayoutManager(mActivity,3)
        mReView.layoutManager = linearManager
        mAdapter.bindToRecyclerView(mReView)
        // Loading is shown before the request starts; both the success and error callbacks switch
        // back to content.
        mStateLayout.showLoading(true)
        getData()
    }

    private fun getData() {
        // Uses "167" when AppConfig reports a debug build and "199" otherwise.
        val gift_package_id = if (AppConfig.isDebug()) "167" else "199"
        mModel.getGiftList(gift_package_id)
               .`as`(bindAutoDispose())
                .subscribe(Consumer {
                    mStateLayout.showContent()
                    val data = it.data?.list
                    // If the response has null data or a null list, the previous items stay on
                    // screen unchanged.
                    if (data != null){
                        mData.clear()
                        mData.addAll(data)
                        mAdapter.notifyDataSetChanged()
                    }
                }, Consumer {
                    // The error itself is ignored, so on a first load that fails the grid simply
                    // stays empty.
                    mStateLayout.showContent()
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
