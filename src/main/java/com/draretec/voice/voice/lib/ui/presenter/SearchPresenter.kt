/*
 * Runs searches for a screen. Each keyword goes to the front of a history, then SearchModal
 * fetches either user and room matches, or friend and followed-user matches that are grouped into
 * headed sections for the view. Responses are bound to the view's lifecycle and pushed to it.
 * History lives in one in-memory deque shared by saveHistory, loadHistory and clearHistory, and is
 * stored through SpHelper as a comma-joined string. loadHistory must run first, since each save
 * overwrites storage with only the deque's contents.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.SpHelper
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import com.draretec.voice.voice.lib.ui.model.SearchModal
import java.util.ArrayDeque

class SearchPresenter : BasePresenter<SearchContact.View>(), SearchContact.Presenter {


    /**
     * Two independent requests run per search, so onRequestFinished reaches the view twice, once
     * as each one completes, in either order.
     */
    override fun requestSearchList(keyword: String) {
        view?.showHistoryView(false)
        saveHistory(keyword)

        mModal.requestSearchResultData(keyword)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ result ->
                    LogUtils.log(result.toString())
                    // A non-zero code leaves the previous results in place and only ends the
                    // request, while null data with code 0 clears them.
                    if (result.code == 0) {
                        val data = result.data
                        if (data != null) {
                            handleSearchResult(data)
                        } else {
                            handleSearchResult(listOf())
                        }
                    }
                    view?.onRequestFinished()
                }, { err ->
                    LogUtils.log(err.toString())
                    handleSearchResult(listOf())
                    view?.onRequestFinished()
                })
        // Room results follow the same rules as user results but fill a separate list and view
        // callback.
        mModal.requestSearchResultRoomData(keyword)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ result ->
                    LogUtils.log(result.toString())
                    if (result.code == 0) {
                        val data = result.data
                        if (data != null) {
                            handleSearchRoomResult(data)
                        } else {
                            handleSearchRoomResult(listOf())
                        }
                    }
                    view?.onRequestFinished()
                }, { err ->
                    LogUtils.log(err.toString())
                    handleSearchRoomResult(listOf())
                    view?.onRequestFinished()
                })
    }

    private fun handleSearchResult(list: List<SyUserBean>) {
        LogUtils.log("showSearchResultData  $list")
        // The list is replaced, not appended, so each search shows only its latest response.
        searchResultData.clear()
        searchResultData.addAll(list)
        view?.showSearchResult(list)
    }

    private fun handleSearchRoomResult(list: List<RoomBean>) {
        LogUtils.log("showSearchResultData  $list")
        searchRoomResultData.clear()
        searchRoomResultData.addAll(list)
        view?.showSearchRoomResult(list)
    }

    //history related**********************************************************************************
    override fun clearHistory() {
        // Clearing the deque first makes saveHistory("") persist an empty string, and the reload
        // then shows an empty history.
        searchHistoryData.clear()
        saveHistory("")
        loadHistory()
    }

    override fun saveHistory(keyword: String) {
        if (keyword.isNotEmpty()) {
            // Removing an existing copy before addFirst moves a repeated keyword to the front
            // instead of duplicating it: with history [a, b, c], searching b gives [b, a, c].
            if (searchHistoryData.contains(keyword)) {
                searchHistoryData.remove(keyword)
            }
            searchHistoryData.addFirst(keyword)
        }
        SpHelper.put("app_cache", "search_history", encodeHistoryData(searchHistoryData.toList()))
    }

    override fun loadHistory() {
        searchHistoryData.clear()
        searchHistoryData.addAll(decodeHistoryData(SpHelper.get("app_cache", "search_history", "") as String))
        view?.showHistory(searchHistoryData.toList())
    }

    private fun decodeHistoryData(data: String) =
            if (data.isNotEmpty()) {
                data.split(",")
            } else {
                listOf()
            }

    // Only the six most recent keywords are persisted
    private fun encodeHistoryData(list: List<String>) =
            if (list.isNotEmpty()) {
                // The deque itself is not trimmed; only the stored copy drops entries past the
                // sixth.
                list.take(6).joinToString(",")
            } else {
                ""
            }

    //add concern*********************************************************************************
    override fun addConcern(uid: Int) {
        // On success the view marks uid as followed; on failure only a toast and a log occur, and
        // the state is left unchanged.
        mModal.addConcern(uid).`as`(view!!.bindAutoDispose())
                .subscribe({ result ->
                    ToastUtils.showShort("关注成功,对方关注后就是好友啦")
                    LogUtils.log("addConcern $result")
                    view?.updateConcernState(uid, true)
                }, {
                    ToastUtils.showShort("关注失败，请稍后重试")
                    LogUtils.log("addConcern failed $it")
                })
    }

    override fun searchFriend(keyword: String) {
        view?.showHistoryView(false)
        saveHistory(keyword)

        mModal.searchFriend(keyword)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ result ->
                    LogUtils.log(result.toString())
                    // A missing friend or concern list becomes empty, so either group can be
                    // absent from the sections.
                    if (result.code == 0) {
                        view?.showFriendSearchResult(convertDataToSectionSearch(result.data?.friend ?: listOf(), result.data?.concern
                                ?: listOf()))
                    }
                    view?.onRequestFinished()
                }, { err ->
                    LogUtils.log(err.toString())
                    // On error the view receives an empty section list, which clears any earlier
                    // friend results.
                    view?.showFriendSearchResult(convertDataToSectionSearch(listOf(), listOf()))
                    view?.onRequestFinished()
                })
    }

    private fun convertDataToSectionSearch(datas: List<SyUserBean>, concernDatas: List<SyUserBean>): MutableList<IMSection> {
        val list = mutableListOf<IMSection>()
        // Each non-empty group becomes a header section followed by one section per user; an empty
        // group gets no header, and two empty inputs give an empty list.
        if (datas.isNotEmpty()) {
            list.add(IMSection(true, "好友"))
            datas.forEach { item ->
                list.add(IMSection(item))
            }
        }
        if (concernDatas.isNotEmpty()) {
            list.add(IMSection(true, "关注"))
            concernDatas.forEach { concernItem ->
                list.add(IMSection(concernItem))
            }
        }
        return list
    }

    //private data**********************************************************************************
    private var searchHistoryData = ArrayDeque<String>(6)
    private var searchResultData = mutableListOf<SyUserBean>()
    private var searchRoomResultData = mutableListOf<RoomBean>()

    private val mModal = SearchModal()
}
