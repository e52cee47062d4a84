/*
 * Loads paged room lists through WatchFilmPageModel, gathers them in mRoomList and pushes the
 * whole list with a hasMore flag to the view. It also joins a room and opens the chat when the
 * join succeeds. getRoomList resets to page 1 and getMoreRoomList moves to the next page, and both
 * share loadRoomData. Its success handler clears the list only on page 1, and its error handler
 * rolls the page back. Requests are bound to the view through bindAutoDispose, and view must be
 * attached when one starts because it is read with !!.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.model.WatchFilmPageModel
import com.draretec.android.watch.lib.contact.WatchFilmPageContact
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.utils.ErrorMessageUtils
import io.reactivex.functions.Consumer

class WatchFilmPagePresenter : BasePresenter<WatchFilmPageContact.View>(),
    WatchFilmPageContact.Presenter {

    private val model = WatchFilmPageModel()
    private val mRoomList = mutableListOf<RoomBean>()
    /**
     * The page being requested, counted from 1. It is raised before a load-more request and
     * lowered again if that request fails, so a retry asks for the same page.
     */
    private var mPageNum = 1

    override fun getRoomList(cid: Int, isShowLoading: Boolean, isSimple: Boolean) {
        mPageNum = 1
        loadRoomData(cid)
    }

    override fun getMoreRoomList(cid: Int) {
        mPageNum++
        loadRoomData(cid)
    }

    private fun loadRoomData(cid: Int) {
        model.getRoomList(mPageNum, cid)
            .`as`(view!!.bindAutoDispose())
            .subscribe(Consumer {
                // A fresh first page replaces the gathered rooms instead of adding to them.
                if (mPageNum == 1) {
                    mRoomList.clear()
                }
                it.data?.let { list ->
                    if (list.data.isNotEmpty()) {
                        mRoomList.addAll(list.data)
                    }
                    // Example: page 2 with a pageCount of 3 gives hasMore true, and page 3 gives
                    // false.
                    val hasMore = mPageNum < list.pageCount
                    // On the first page, remember the first room as the auto-join channel once
                    if (mPageNum == 1 && SPManager.getMainUpdateAutoJoin()) {
                        // The flag is cleared only when a non-empty id is found, so an empty first
                        // page leaves it set for the next refresh.
                        val autoJoinId = mRoomList.getOrNull(0)?.id
                        if (!autoJoinId.isNullOrEmpty()) {
                            SPManager.setMainAutoJoinRoomID(autoJoinId)
                            SPManager.setMainUpdateAutoJoin(false)
                        }
                    }
                    view?.showContent()
                    view?.showRoomList(mRoomList, hasMore)
                    if (mRoomList.isEmpty()) {
                        view?.errorNoData(StateLayout.Error.DATA_NULL)
                    }
                    view?.showRefreshing(false)
                } ?: run {
                    view?.showContent()
                    if (mRoomList.isEmpty()) {
                        view?.errorNoData(StateLayout.Error.DATA_NULL)
                    }
                    view?.showRefreshing(false)
                }
            }, Consumer {
                // This undoes the increment made by getMoreRoomList, while page 1 stays at 1.
                if (mPageNum > 1) {
                    mPageNum--
                }
                view?.showContent()
                // This error code shows the no-network page (with its retry) instead of the data error.
                if (it is ApiException && it.code == 10020000) {
                    view?.errorNoNet()
                } else {
                    view?.errorNoData(StateLayout.Error.DATA_ERROR)
                    LogUtils.e(it.message)
                }
                view?.showRefreshing(false)
            })
    }

    /**
     * ApiException messages pass through ErrorMessageUtils.ApiErrorMapper before the toast, and
     * other errors show their own message.
     */
    private object ErrorToastConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is ApiException) {
                ToastUtils.showShort(ErrorMessageUtils.ApiErrorMapper map e)
            } else {
                ToastUtils.showShort(e.message)
            }
        }

    }

    override fun joinRoom(rid: String, uid: Int, password: String) {
        model.joinRoom(rid, uid, password)
            .`as`(view!!.bindAutoDispose())
            .subscribe(Consumer {
                // A response that is not successful leaves the view unchanged and shows no toast.
                if (it.isSuccess) {
                    view?.goChatRoom()
                }
            }, ErrorToastConsumer)
    }
}
