/*
 * Loads a room's playing list through MusicPlayingListModel and passes the response data to the
 * fragment's showPlayingList, logging any failure. The subscription is bound to the view's
 * auto-dispose scope, so getPlayingList needs an attached view when called.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.MusicPlayingListContact
import com.draretec.android.watch.lib.model.MusicPlayingListModel
import com.draretec.android.watch.lib.view.MusicPlayingListFragment
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils

class MusicPlayingListPresenter : BasePresenter<MusicPlayingListFragment>(), MusicPlayingListContact.Presenter {

    val mModel = MusicPlayingListModel()
    //已执行过上报的pid集合
    val mReportedPids = mutableSetOf<Int>()

    override fun getPlayingList(roomId: Int, isRefresh: Boolean) {
        mModel.getPlayingList(roomId)
                .`as`(view!!.bindAutoDispose())
                .subscribe(
                        {
                            // A response with null data calls nothing on the view, so whatever
                            // list is on screen stays as it was.
                            it.data?.run {
                                view?.showPlayingList(this)
                            }
                        },
                        {
                            LogUtils.e(it)
                        }
                )
    }
}
