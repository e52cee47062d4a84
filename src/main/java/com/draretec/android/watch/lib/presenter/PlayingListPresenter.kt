/*
 * Loads a room's playing list, shows it in the fragment, then reports each video pid to the view
 * at most once for this presenter's lifetime. mReportedPids is the state that remembers reported
 * pids across repeated loads, so refreshing the list does not report them again.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.PlayingListContact
import com.draretec.android.watch.lib.model.PlayingListModel
import com.draretec.android.watch.lib.view.PlayingListFragment
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils

class PlayingListPresenter : BasePresenter<PlayingListFragment>(), PlayingListContact.Presenter {

    val mModel = PlayingListModel()
    //已执行过上报的pid集合
    val mReportedPids = mutableSetOf<Int>()

    override fun getPlayingList(roomId: Int, isRefresh: Boolean) {
        mModel.getPlayingList(roomId)
                .`as`(view!!.bindAutoDispose())
                .subscribe(
                        {
                            it.data?.run {
                                view?.showPlayingList(this)
                                this.video_list?.run {
                                    val pids = this.map { it.pid }
                                    for (pid in pids) {
                                        // Set.add returns false for a pid already present, so
                                        // after an earlier load reported 5, a list with pids [5,
                                        // 7, 5] reports only 7.
                                        if (mReportedPids.add(pid)) {
                                            view?.reportPid(pid)
                                        }
                                    }
                                }
                            }
                        },
                        {
                            LogUtils.e(it)
                        }
                )
    }
}
