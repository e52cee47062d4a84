/*
 * Shows a paged three-column grid of film albums, optionally topped by up to three horizontal
 * filter rows built from a WatchFilmTypeBean, and opens an episode picker over it when an album is
 * tapped. The setters for from, roomID and filterData have to run before initView, because
 * building the filters and handling clicks read them. initView builds the grid, then the filter
 * rows that fill mSelectData, and only then asks the presenter for the first page. Results come
 * back through showFilmData, which replaces or extends mData, the list the grid adapter shows.
 * Tapping a filter chip changes one slot of mSelectData and asks for page one again.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.SelectFilmFilterRowAdapter
import com.draretec.android.watch.lib.adapter.SelectFilmListAdapter
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.bean.WatchFilmTypeBean
import com.draretec.android.watch.lib.contact.SelectFilmPageContact
import com.draretec.android.watch.lib.presenter.SelectFilmPagePresenter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.baselib.widget.SpacesItemDecorationDiffrentHead
import com.draretec.voice.common.widget.DefaultLoadMoreView

@Route(path = "/watch/SelectFilmPageFragment")
class SelectFilmPageFragment : BaseMVPFragment<SelectFilmPagePresenter>(), SelectFilmPageContact.View {


    override fun provideLayout(): Int {
        return R.layout.fragment_select_film_pager
    }


    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        getStateLayout().showLoading(true)
        initRecyclerView()
        initFilterView()
        // Runs after initFilterView, so the first request already carries one default choice per
        // filter row.
        mPresenter?.getFilmList(filterData, mSelectData, true)
    }

    /**
     * When isBeginning is true, the incoming page replaces mData; otherwise it is appended, so
     * load-more pages pile up in order.
     */
    override fun showFilmData(list: List<WatchAlbumBean>, hasMore: Boolean, isBeginning: Boolean) {
        mFilmRecyclerView.visibility = View.VISIBLE
        mEmptyView.visibility = View.GONE
        if (isBeginning) {
            mData.clear()
            // An empty first page swaps in the empty view, but the code still goes on to reset
            // load-more and show the content state.
            if (list.isEmpty()) {
                showEmptyView()
            }
        }
        mData.addAll(list)
        mFilmListAdapter?.notifyDataSetChanged()
        // Once the last page arrives, load-more stays off until a new first page has more;
        // loadMoreComplete still runs to end the current load-more state.
        if (!hasMore) {
            mFilmListAdapter?.setEnableLoadMore(false)
        } else if (isBeginning) {
            mFilmListAdapter?.setEnableLoadMore(true)
        }
        mFilmListAdapter?.loadMoreComplete()
        getStateLayout().showContent()

    }


    private fun initFilterView() {
        // A null filterData skips every row and just hides the filter area, leaving mSelectData
        // empty.
        filterData?.run {
            // If the category equals this literal, the filter area is hidden and the method
            // returns before any entry goes into mSelectData.
            if (this.category == "推荐") {
                mFilterView.visibility = View.GONE
                return
            }
            // Slot 0 is subcategory, slot 1 is area and slot 2 is releaseYear; each row's adapter
            // index matches its slot in mSelectData.
            for (i in 0..2) {
                val section = when (i) {
                    0 -> {
                        this.subcategory
                    }
                    1 -> {
                        this.area
                    }
                    2 -> {
                        this.releaseYear
                    }
                    else -> {
                        null
                    }
                }
                if (section == null) {
                    // A missing section still gets a placeholder entry so later slots keep their
                    // positions; for example, with no area, releaseYear stays at index 2.
                    mSelectData.add("")
                    continue
                } else {
                    mSelectData.add(section[0])
                }
                val linearLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val recyclerView = RecyclerView(context).apply {
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                }
                // The row adapter keeps its slot i as index, which the click handler uses to write
                // the selection back.
                val adapter = SelectFilmFilterRowAdapter(i, section).apply {
                    onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                        (adapter as? SelectFilmFilterRowAdapter)?.run {
                            val item = this.data[position] as String
                            this.mSelectItem = item
                            // Replaces only this row's slot and keeps the other two choices, then
                            // reloads from page one with the new combination.
                            mSelectData[this.index] = item
                            mPresenter?.getFilmList(filterData, mSelectData, true)
                            notifyDataSetChanged()
                        }
                    }
                }.apply {
                    // 选中第一个
                    this.mSelectItem = mSelectData[i]
                }
                recyclerView.apply {
                    this.adapter = adapter
                    this.addItemDecoration(SpacesItemDecorationDiffrentHead(DensityUtils.dp2px(1f), DensityUtils.dp2px(8f)))
                }
                mFilterView.addView(recyclerView, linearLayoutParams)
            }
        } ?: run {
            mFilterView.visibility = View.GONE
        }
    }

    /**
     * 初始化影视或视频列表
     */
    private fun initRecyclerView() {
        val adapter = SelectFilmListAdapter(mData).apply {
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (!canShowEpisodeView) {
                    return@OnItemClickListener
                }
                canShowEpisodeView = false
                // The standalone type puts the picker in the base activity root; every other type
                // uses myc_content.
                val containerId = if (from == ExtraKeys.standaloneType()) {
                    R.id.base_fragment_activity_root
                } else {
                    R.id.myc_content
                }
                val fragment = SelectEpisodeFragment()
                fragment.setFrom(from)
                fragment.setPid(mData[position].pid)
                fragment.setRoomID(roomID)
                fragment.setUploadName(mData[position].upload_user)
                fragment.setCallBack(object : SelectEpisodeFragment.CallBack {
                    override fun onRemove() {
                        canShowEpisodeView = true
                    }
                })
                // The picker is added rather than replacing anything, so this fragment and its
                // scroll position stay underneath.
                mActivity.supportFragmentManager.beginTransaction()
                        .add(containerId, fragment)
                        .commit()
            }
            setLoadMoreView(DefaultLoadMoreView())
            setOnLoadMoreListener(
                    {
                        // Load-more passes false, so showFilmData appends the next page instead of
                        // clearing mData.
                        mPresenter?.getFilmList(filterData, mSelectData, false)
                    }, mFilmRecyclerView
            )
        }
        mFilmListAdapter = adapter
        mFilmRecyclerView.apply {
            layoutManager = GridLayoutManager(context, 3)
            // The gap is the screen width minus three 105dp cells and 30dp, split across four
            // gaps. For example, a 1080px screen at 3px per dp gives (1080 - 945 - 90) / 4, about
            // 11px.
            val spaceWidth = (AppConfig.screenWidth - DensityUtils.dp2px(105f) * 3 - DensityUtils.dp2px(30f)) / 4
            addItemDecoration(GridSpacingItemDecoration(3, spaceWidth, DensityUtils.dp2px(0f), true))
        }
        mFilmRecyclerView.adapter = adapter
    }


    override fun showEmptyView() {
        // Empty and list views are shown one at a time; showFilmData makes the list visible again
        // on any later result.
        mFilmRecyclerView.visibility = View.GONE
        mEmptyView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        getStateLayout().showLoading(false)
    }

    override fun showLoadingFinish() {
        getStateLayout().showContent()
    }


    /**
     * The view is looked up on first use, so it must not be touched before the layout is inflated.
     */
    private val mFilmRecyclerView by lazy {
        findView(R.id.select_film_page_recyclerView) as RecyclerView
    }

    private val mFilterView by lazy {
        findView(R.id.select_film_page_filter) as LinearLayout
    }

    private val mEmptyView by lazy {
        findView(R.id.select_film_page_empty) as TextView
    }

    private var filterData: WatchFilmTypeBean? = null    // 过滤器 下标为0 1 2 分别对应分类 地区 年份

    private val mData = mutableListOf<WatchAlbumBean>()
    /**
     * Holds one selected value per filter row, with an empty string for a missing row; it is
     * passed as is on every film list request.
     */
    private var mSelectData = mutableListOf<String>()
    private var mFilmListAdapter: SelectFilmListAdapter? = null
    private var canShowEpisodeView = true

    /**
     * 视频类型 in [ExtraKeys]
     */
    private var from:Int = 0

    /**
     * 房间号
     */
    private var roomID = 0


    /**
     * This and the two setters below take effect only if called before the fragment's view is set
     * up.
     */
    fun setFrom(from:Int){
        this.from = from
    }

    fun setRoomID(roomID:Int){
        this.roomID = roomID
    }

    fun setFilterData(filterData: WatchFilmTypeBean) {
        this.filterData = filterData
    }
}
