/*
 * Shows a paged, selectable list of episodes for the id given to setPid and passes the chosen ones
 * on. The host must call the setters before the view is set up: initView loads the first page with
 * pid, and the adapter takes uploadName when it is created. Presenter pages arrive in
 * showEpisodeData and are appended to the shared data list. Item taps flip isSelect and keep
 * selectNum in step. The add button either sends comma-joined vids to the room and waits for
 * addSuccess, or hands the list to a bottom sheet or back as an activity result.
 */
package com.draretec.android.watch.lib.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.SelectFilmEpisodeAdapter
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.contact.SelectEpisodeContact
import com.draretec.android.watch.lib.presenter.SelectEpisodePresenter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.common.widget.DefaultLoadMoreView

class SelectEpisodeFragment : BaseMVPFragment<SelectEpisodePresenter>(), SelectEpisodeContact.View {

    /**
     * When from equals ExtraKeys.fromRoom(), adding goes to the room playlist. The value is also
     * returned under countKey in addSuccess.
     */
    private var from = 0
    private var pid = 0
    private var callBack: CallBack? = null
    private var roomID = 0
    private val addBtn by lazy {
        findViewById(R.id.item_film_list_episode_add) as TextView
    }
    private val totalText by lazy {
        findViewById(R.id.item_film_list_episode_total) as TextView
    }
    private val recyclerView by lazy {
        findViewById(R.id.item_film_list_episode_view) as RecyclerView
    }
    private val rootView by lazy {
        findViewById(R.id.item_film_list_episode_root) as RelativeLayout
    }
    private val layoutView by lazy {
        findViewById(R.id.item_film_list_episode_layout) as RelativeLayout
    }
    private val backBtn by lazy {
        findViewById(R.id.item_film_list_episode_back) as ImageView
    }
    private val emptyView by lazy {
        findViewById(R.id.item_film_list_episode_empty) as TextView
    }

    private var adapter: SelectFilmEpisodeAdapter? = null
    private val data = mutableListOf<WatchVideoBean>()
    private var uploadName: String = ""
    private var isSearch = false
    /**
     * Number of items whose isSelect is true. Zero means the add button acts on every loaded item.
     */
    private var selectNum = 0


    override fun provideLayout(): Int = R.layout.item_film_list_episode_view

    override fun initView(rootView: View) {
        // The view is attached before the first request so that presenter callbacks can reach this
        // fragment.
        getPresenter()?.attachView(this)
        getStateLayout().showLoading()
        initRecyclerView()
        initListener()
        getPresenter()?.getEpisodeList(pid)
    }

    override fun showEpisodeData(list: List<WatchVideoBean>, hasMore: Boolean) {
        // Ends the loading footer before the new page is appended to data. Once hasMore is false,
        // load-more is switched off, so no further pages are requested.
        adapter?.loadMoreComplete()
        getStateLayout().showContent()
        data.addAll(list)
        adapter?.notifyDataSetChanged()
        if (!hasMore){
            adapter?.setEnableLoadMore(false)
        }
    }

    override fun showDataEmpty() {
        getStateLayout().showContent()
        // showContent clears the loading state set in initView. The empty text then replaces the
        // list.
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun addSuccess() {
        ToastUtils.showShort("添加成功")
        val intent = Intent()
        val bundle = Bundle()
        // The result carries from under countKey before the host activity finishes.
        bundle.putInt(ExtraKeys.countKey(), from)
        intent.putExtras(bundle)
        getHostActivity().setResult(android.app.Activity.RESULT_OK, intent)
        getHostActivity().finish()
    }

    private fun initRecyclerView() {
        recyclerView.apply {
            layoutManager =
                LinearLayoutManager(this@SelectEpisodeFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = SelectFilmEpisodeAdapter(data, uploadName).also {
                it.setOnItemChildClickListener { _, view, position ->
                    data[position].isSelect = !data[position].isSelect
                    if (data[position].isSelect){
                        selectNum++
                    }else{
                        selectNum--
                    }
                    if (selectNum > 0){
                        addBtn.text = "确认添加($selectNum)"
                    }else{
                        addBtn.text = "全部添加"
                    }
                    this@SelectEpisodeFragment.adapter?.notifyItemChanged(position)
                }
                it.setLoadMoreView(DefaultLoadMoreView())
                // Each load-more request calls getEpisodeList with the same pid. The rows it
                // returns are appended by showEpisodeData.
                it.setOnLoadMoreListener({
                    getPresenter()?.getEpisodeList(pid)
                }, recyclerView)
            }.also { this@SelectEpisodeFragment.adapter = it }
        }
    }

    private fun initListener() {
        // No-op listener so clicks on the content area are consumed
        layoutView.click2 {}
        // rootView covers the area around the content, so a tap outside the content closes the
        // fragment.
        rootView.click2 { removeFragment() }
        backBtn.setOnClickListener { removeFragment() }
        addBtn.setOnClickListener {
            // With nothing loaded there is nothing to add, so the fragment just closes.
            if (data.isEmpty()){
                removeFragment()
                return@setOnClickListener
            }
            val selectIds = if (selectNum > 0){
                data.filter { it.isSelect }
            }else{
                data
            }
            val list = arrayListOf<WatchVideoBean>()
            list.addAll(selectIds)
            if (from == ExtraKeys.fromRoom()){
                // Joins the vids with commas and no trailing separator. For example, items with
                // vids a and b give "a,b".
                var vid = ""
                for (item in list){
                    if (vid.isNotEmpty()){
                        vid += ","
                    }
                    vid += item.vid
                }
                // The fragment stays open until addSuccess finishes the activity.
                getPresenter()?.addPlayingList(roomID, vid)
            }else{
                // Removes itself first, then either opens the create-room sheet in myc_content on
                // the back stack or returns the list to the caller.
                removeFragment()
                if (!isSearch){
                    activity?.supportFragmentManager?.beginTransaction()?.add(R.id.myc_content, CreateFilmRoomBottomSheetFragment().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList(ExtraKeys.listKey(), list)
                        }
                    }, null)?.addToBackStack(null)?.commit()
                }else{
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(ExtraKeys.listKey(), list)
                    // In search mode the result holds the list plus ExtraKeys.resultValue() under
                    // countKey.
                    bundle.putInt(ExtraKeys.countKey(), ExtraKeys.resultValue())
                    intent.putExtras(bundle)
                    getHostActivity().setResult(android.app.Activity.RESULT_OK, intent)
                    getHostActivity().finish()
                }
            }
        }
    }

    private fun removeFragment() {
        // Every close path comes through here, and callBack is told only after the remove
        // transaction is committed.
        getHostActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        callBack?.onRemove()
    }

    fun setFrom(from: Int) {
        this.from = from
    }

    fun setPid(id: Int) {
        this.pid = id
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setRoomID(roomID: Int){
        this.roomID = roomID
    }

    fun setUploadName(name: String){
        this.uploadName = name
    }

    fun setIsSearch(isSearch: Boolean){
        this.isSearch = isSearch
    }

    /**
     * Lets the host react when the fragment removes itself.
     */
    interface CallBack {
        fun onRemove()
    }
}
