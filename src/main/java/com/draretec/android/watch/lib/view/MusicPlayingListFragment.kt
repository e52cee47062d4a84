/*
 * Shows a room's play list, keeps track of which entry is current, and reports selection changes
 * to a host through CallBack. The presenter delivers lists to showPlayingList, which refills the
 * shared data list that the adapter also renders. The first non-empty list picks a current entry
 * and notifies the host, while later lists only re-sync the position. The host supplies the room
 * id, the callback and the edit permission through setters, and steps through entries with
 * getNextVideo.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.MusicPlayingListAdapter
import com.draretec.android.watch.lib.bean.MusicPlayingBean
import com.draretec.android.watch.lib.bean.MusicPlayingListBean
import com.draretec.android.watch.lib.contact.MusicPlayingListContact
import com.draretec.android.watch.lib.presenter.MusicPlayingListPresenter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.common.widget.ClassicsHeader

@Route(path = "/watch/PlayingListFragment")
class MusicPlayingListFragment : BaseMVPFragment<MusicPlayingListPresenter>(), MusicPlayingListContact.View {
    override fun provideLayout(): Int {
        return R.layout.fragment_playing_list
    }

    override fun initView(rootView: View) {
        // The view is attached before any listener can ask the presenter for a list.
        presenter?.attachView(this)
        initRecyclerView()
        initListener()

    }

    /**
     * These are looked up in the fragment's current view, so a recreated view is the one used.
     */
    private val recyclerView: RecyclerView
        get() = findView<RecyclerView>(R.id.playing_list_view)

    private val addBtn: TextView
        get() = findView<TextView>(R.id.playing_list_add)

    private val refreshLayout: SmartRefreshLayout
        get() = findView<SmartRefreshLayout>(R.id.playing_list_refreshLayout)

    /**
     * The adapter is built around the same data list instance, so clearing and refilling data
     * followed by notifyDataSetChanged is enough to redraw.
     */
    private var adapter: MusicPlayingListAdapter? = null

    private var callBack: CallBack? = null

    /**
     * Stays 0 until setRoomID is called, and every load request sends it.
     */
    private var roomID = 0

    private var canAlter = false

    /**
     * Index into data. A reload can leave it past the end, which is why the getters use getOrNull.
     */
    private var currentPosition = 0


    private val data = mutableListOf<MusicPlayingBean>()

    /**
     * Stays true until a non-empty list arrives, so an empty first load still lets the next load
     * pick an entry and fire onItemClick.
     */
    private var isInit = true

    private fun initRecyclerView() {
        adapter = MusicPlayingListAdapter(data).apply {

            // Tapping the entry that is already current only shows a toast. Any other entry
            // becomes current, is passed to the host and is highlighted. Without canAlter, a tap
            // only shows a toast.
            setOnItemChildClickListener { _, _, position ->
                if (canAlter) {
                    if (currentPosition == position) {
                        ToastUtils.showShort("您正在播放当前剧集")
                    } else {
                        currentPosition = position
                        callBack?.onItemClick(data[position])
                        adapter?.setCurrentVideo(data[position])
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    ToastUtils.showShort("只有房主可以切换视频哦～")
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    private fun initListener() {
        addBtn.setOnClickListener {
            val fragment = SelectFilmFragment()
            // The request code is matched in onActivityResult, which reloads the list when the
            // result is RESULT_OK.
            BaseFragmentActivity.startForResultFromFragment(this, fragment.javaClass.name, Bundle().apply {
                putInt(ExtraKeys.keyType(), ExtraKeys.typeAddFilm())
                putInt(ExtraKeys.keyRoomId(), roomID)
            }, ExtraKeys.requestCode(), "")
        }
        // Throws if the fragment is detached, which is why this is only reached from initView.
        refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        refreshLayout.setHeaderHeight(60f)
        refreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            presenter?.getPlayingList(roomID, true)
        })
    }

    override fun showPlayingList(bean: MusicPlayingListBean) {
        // A null musiclist leaves data empty.
        data.clear()
        data.addAll(bean.musiclist ?: mutableListOf())
        refreshLayout.finishRefresh()

        // On later loads the position moves to the server's current entry only if that id is in
        // the new list. Otherwise it keeps its old value.
        if (!isInit) {
            val index = data.indexOfFirst { it.id == bean.current_music.id }
            if (index != -1) {
                currentPosition = index
                adapter?.setCurrentVideo(bean.current_music)
            }
        } else if (data.isNotEmpty()) {
            isInit = false
            // A current id of 0 starts at index 0, and an id missing from the list yields -1,
            // which is clamped to 0. For example, with ids [5,7,9] and current 7, the index is 1
            // and entry 7 goes to onItemClick.
            val index = if (bean.current_music.id != 0) {
                data.indexOfFirst { it.id == bean.current_music.id }
            } else {
                0
            }
            currentPosition = index
            if (currentPosition == -1) currentPosition = 0
            callBack?.onItemClick(data[currentPosition])
            adapter?.setCurrentVideo(data[currentPosition])
        }

        adapter?.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ExtraKeys.requestCode() && resultCode == Activity.RESULT_OK) {
            presenter?.getPlayingList(roomID, true)
            callBack?.onDataChange()
        }
    }

    /**
     * Ignored while detached, because the presenter and views may be unavailable.
     */
    fun getNewData() {
        if (isAdded) {
            presenter?.getPlayingList(roomID, true)
        }
    }

    fun setRoomID(roomID: Int) {
        this.roomID = roomID
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * The flag is always stored, but the add button's visibility only changes when this is called
     * while the fragment is added.
     */
    fun setCanAlterVideo(isCan: Boolean) {
        canAlter = isCan
        if (isAdded) {
            if (canAlter) {
                addBtn.visibility = View.VISIBLE
            } else {
                addBtn.visibility = View.GONE
            }
        }
    }

    /**
     * With resetIndex false, only the highlight changes, so getNextVideo still steps from the old
     * position.
     */
    fun setCurrentVideo(bean: MusicPlayingBean, resetIndex: Boolean = false) {
        if (isAdded) {
            if (resetIndex) {
                val index = data.indexOfFirst { it.id == bean.id }
                if (index != -1) {
                    currentPosition = index
                }
            }
            adapter?.setCurrentVideo(bean)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Wraps around. With 3 entries and position 2, the next entry is index 0. From position 0 it
     * is index 1.
     */
    fun getNextVideo(): MusicPlayingBean? {
        if (isAdded) {
            if (data.isEmpty()) return null
            if (data.size - 1 <= currentPosition) {
                currentPosition = 0
            } else {
                currentPosition++
            }
            adapter?.setCurrentVideo(data[currentPosition])
            adapter?.notifyDataSetChanged()
            return data[currentPosition]
        }
        return null
    }

    /**
     * Null when a reload left the position outside the list.
     */
    fun getCurrentVideo(): MusicPlayingBean? {
        return data.getOrNull(currentPosition)
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    fun getVideoByIndex(index: Int): MusicPlayingBean? {
        return data.getOrNull(index)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * onItemClick fires on a tap and on the first load, but not from getNextVideo. onDataChange
     * fires after an add returns RESULT_OK.
     */
    interface CallBack {
        fun onItemClick(vid: MusicPlayingBean)
        fun onDataChange()
    }
}
