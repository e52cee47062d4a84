/*
 * Shows a room's play list in a pull-to-refresh RecyclerView and tracks which entry is the current
 * video. The presenter delivers lists to showPlayingList, which refills the shared data list,
 * moves currentPosition and tells the adapter which video to highlight. The host reports picks,
 * list changes and pids through CallBack. setRoomID and setCallBack should be called before any
 * load, since every reload sends roomID and each selection goes out through callBack.
 */
package com.draretec.android.watch.lib.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.PlayingListAdapter
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.contact.PlayingListContact
import com.draretec.android.watch.lib.presenter.PlayingListPresenter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.common.widget.ClassicsHeader

@Route(path = "/watch/PlayingListFragment")
class PlayingListFragment : BaseMVPFragment<PlayingListPresenter>(), PlayingListContact.View {
    /**
     * Created in initRecyclerView, so it stays null until initView has run.
     */
    private var adapter: PlayingListAdapter? = null
    private var callBack: CallBack? = null
    private var roomID: Int = 0
    /**
     * Controls both tap-to-switch and the add button. It starts false, so taps only show a toast
     * until the host enables it.
     */
    private var canAlter = false
    /**
     * Index into data of the highlighted video. It is not clamped when a reload shortens the list.
     */
    private var currentPosition = 0
    /**
     * The adapter holds this same instance, so loads clear and refill it in place instead of
     * replacing it.
     */
    private val data = mutableListOf<WatchPlayingBean>()
    /**
     * Stays true until the first non-empty list arrives.
     */
    private var isInit = true

    private val recyclerView by lazy {
        findView<RecyclerView>(R.id.playing_list_view)
    }

    private val addBtn by lazy {
        findView<TextView>(R.id.playing_list_add)
    }

    private val refreshView by lazy {
        findView<SmartRefreshLayout>(R.id.playing_list_refreshLayout)
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_playing_list
    }

    override fun initView(rootView: View) {
        // The view is attached before listeners exist, so a pull-to-refresh load can always call
        // back into showPlayingList.
        mPresenter?.attachView(this)
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        adapter = PlayingListAdapter(data).apply {
            // For example, tapping position 2 while currentPosition is already 2 only shows a
            // toast and switches nothing.
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                if (canAlter) {
                    if (currentPosition != position) {
                        currentPosition = position
                        callBack?.onItemClick(this@PlayingListFragment.data[currentPosition])
                        this@PlayingListFragment.adapter?.setCurrentVideo(this@PlayingListFragment.data[currentPosition])
                        this@PlayingListFragment.adapter?.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort("您正在播放当前剧集")
                    }
                } else {
                    ToastUtils.showShort("只有房主可以切换视频哦～")
                }
            }
        }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun initListener() {
        addBtn.setOnClickListener {
            val fragment = SelectFilmFragment()
            val params = Bundle().apply {
                putInt(ExtraKeys.keyType(), ExtraKeys.typeAddFilm())
                putInt(ExtraKeys.keyRoomId(), roomID)
            }
            // The chosen film comes back through onActivityResult under the same request code.
            BaseFragmentActivity.startForResultFromFragment(this@PlayingListFragment,
                    fragment.javaClass.name,
                    params,
                    ExtraKeys.requestCodeSelectFilm(),
                    "")

        }
        refreshView.apply {
            setRefreshHeader(ClassicsHeader(this@PlayingListFragment.context!!))
            setHeaderHeight(60f)
            setOnRefreshListener {
                // Every pull-down asks the presenter to reload the list for the current roomID.
                mPresenter?.getPlayingList(roomID, true)
            }
        }
    }

    override fun showPlayingList(bean: WatchPlayingListBean) {
        data.clear()
        data.addAll(bean.video_list ?: emptyList())
        // Runs on every delivered list, including loads that did not come from a pull-down.
        refreshView.finishRefresh()
        // Only the first non-empty load picks the starting video and tells callBack. Later
        // loads just move the highlight, and only if the current video is still in the new list.
        if (!isInit) {
            val index = data.indexOfFirst { it.vid == bean.current_video.vid }
            if (index != -1) {
                currentPosition = index
                adapter?.setCurrentVideo(bean.current_video)
            }
        } else if (data.isNotEmpty()) {
            isInit = false
            // With vids [5, 7, 9] and a current vid of 9, the start is index 2. A current vid of
            // 0, or one that is not in the list, starts at index 0.
            currentPosition = if (bean.current_video.vid != 0) {
                val index = data.indexOfFirst { it.vid == bean.current_video.vid }
                if (index == -1) {
                    0
                } else {
                    index
                }
            } else {
                0
            }
            // This is the one load that reports a pick without a tap, so the host can start
            // playing.
            callBack?.onItemClick(data[currentPosition])
            adapter?.setCurrentVideo(data[currentPosition])
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful selection reloads the list and tells the host that the data changed.
        if (requestCode == ExtraKeys.requestCodeSelectFilm() && resultCode == Activity.RESULT_OK) {
            mPresenter?.getPlayingList(roomID, true)
            callBack?.onDataChange()
        }
    }

    /**
     * 刷新列表
     */
    fun getNewData() {
        // Calls made before the fragment is attached are ignored.
        if (isAdded) {
            mPresenter?.getPlayingList(roomID, true)
        }
    }

    fun setRoomID(roomID: Int) {
        this.roomID = roomID
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * 是否可以切换视频
     */
    fun setCanAlterVideo(isCan: Boolean) {
        canAlter = isCan
        // canAlter is stored either way, but visibility is only applied once the fragment is
        // added. An earlier call leaves the button as the layout defines it.
        if (isAdded) {
            if (canAlter) {
                addBtn.visibility = View.VISIBLE
            } else {
                addBtn.visibility = View.GONE
            }
        }
    }

    fun setCurrentVideo(bean: WatchPlayingBean, resetIndex: Boolean = false) {
        if (isAdded) {
            if (resetIndex)
                // Looks the bean up by vid. If it is missing, the old position is kept while the
                // highlight still moves to the bean.
                currentPosition = data.indexOfFirst { it.vid == bean.vid }.takeIf { it != -1 }
                        ?: currentPosition
            adapter?.apply {
                setCurrentVideo(bean)
                notifyDataSetChanged()
            }
        }
    }

    fun getNextVideo(): WatchPlayingBean? {
        if (isAdded) {
            if (data.isEmpty()) return null
            // Wraps around to the start. With size 3, position 2 goes to 0 and position 1 goes to
            // 2. A stale position of 4 in a 2-item list also goes to 0.
            currentPosition = if (data.size - 1 <= currentPosition) {
                /**
                 * 如果当前播放的是末尾集数 则播放第一集
                 */
                0
            } else {
                ++currentPosition
            }
            adapter?.apply {
                setCurrentVideo(data[currentPosition])
                notifyDataSetChanged()
            }
            return data[currentPosition]
        }
        return null
    }

    /**
     * Null when a reload left the position outside the list.
     */
    fun getCurrentVideo(): WatchPlayingBean? {
        return data.getOrNull(currentPosition)
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    fun getVideoByIndex(index:Int):WatchPlayingBean? {
        return data.getOrNull(index)
    }

    /**
     * Passes the pid from the presenter straight on to the host.
     */
    override fun reportPid(pid: Int) {
        callBack?.reportPid(pid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to react to video picks, list changes and reported pids.
     */
    interface CallBack {
        fun onItemClick(vid: WatchPlayingBean)
        fun onDataChange()
        fun reportPid(pid: Int)
    }
}
