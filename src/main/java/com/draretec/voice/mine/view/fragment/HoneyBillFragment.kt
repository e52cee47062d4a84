/*
 * Shows a scrolling list of honey bill entries that the user can page through and open for
 * details. The fragment attaches itself to its presenter, builds the list, then asks the presenter
 * for the first page. The presenter answers through showBill, which fills the adapter. Reaching
 * the list's end calls getBillMore, whose result also comes back through showBill. Tapping a row
 * whose stype is 5 opens a detail screen with that row's sales id.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.widget.DrawableItemDecoration
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.HoneyBillAdapter
import com.draretec.voice.mine.bean.HoneyBillBean
import com.draretec.voice.mine.contact.HoneyBillContact
import com.draretec.voice.mine.presenter.HoneyBillPresenter

class HoneyBillFragment : BaseMVPFragment<HoneyBillPresenter>(), HoneyBillContact.View {

    private val mTitleView by lazy { findView<TitleLayout>(R.id.fragment_honey_bill_title) }

    private val mRecyclerView by lazy { findView<RecyclerView>(R.id.fragment_honey_bill_recycler) }

    private var adapter: HoneyBillAdapter? = null

    override fun provideLayout(): Int = R.layout.mine_fragment_honey_bill

    override fun initView(rootView: View) {
        // The view is attached before getBillDate so the presenter has a target for its showBill
        // callback.
        mPresenter?.attachView(this)
        initListener()
        initRecyclerView()
        mPresenter?.getBillDate()
    }

    private fun initRecyclerView() {
        mRecyclerView.apply {
            // Use the fragment's context, not the RecyclerView's
            layoutManager = LinearLayoutManager(this@HoneyBillFragment.context)
            addItemDecoration(DrawableItemDecoration(this@HoneyBillFragment.context!!, DrawableItemDecoration.getDefaultSize()))
        }
        // The adapter starts with no rows, and rows appear only once showBill hands in data.
        adapter = HoneyBillAdapter(emptyList()).apply {
            setOnItemClickListener { adapter, view, position ->
                val billItem = adapter.data[position] as HoneyBillBean
                // Rows of any other type ignore taps.
                if (billItem.stype == 5) {
                    val bundle = Bundle().apply {
                        putString("sales_id", billItem.salesid)
                    }
                    BaseFragmentActivity.start(context!!, HoneyBillDetailFragment::class.java.name, bundle)
                }
            }
            bindToRecyclerView(mRecyclerView)
            setLoadMoreView(DefaultLoadMoreView())
            setOnLoadMoreListener({
                mPresenter?.getBillMore()
            }, mRecyclerView)
        }
        mRecyclerView.apply {
            adapter = this@HoneyBillFragment.adapter
        }
    }

    private fun initListener() {
        // The back button closes the whole host activity, not just this fragment.
        mTitleView.setOnBackClickListener(View.OnClickListener { mActivity.finish() })
    }

    override fun showBill(list: List<HoneyBillBean>, hasMore: Boolean) {
        // Nothing happens if the adapter is not built yet. The new list replaces the old rows
        // rather than adding to them, so each call must carry every row to show. When hasMore is
        // false, load-more is switched off.
        adapter?.let {
            it.setNewData(list)
            it.notifyDataSetChanged()
            it.setEnableLoadMore(hasMore)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        //TODO 要不要释放呢
    }
}
