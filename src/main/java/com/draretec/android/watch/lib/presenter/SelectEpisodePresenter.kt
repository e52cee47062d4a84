/*
 * Fetches a video's episodes page by page and adds a video to a room's playing list, reporting the
 * results to the fragment. mPageNum is the state shared between calls: each successful
 * getEpisodeList call reads the current page and then advances it, so repeated calls step through
 * the pages in order. Adding errors from the API become short toasts.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.contact.SelectEpisodeContact
import com.draretec.android.watch.lib.model.SelectEpisodeModel
import com.draretec.android.watch.lib.view.SelectEpisodeFragment
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException

class SelectEpisodePresenter : BasePresenter<SelectEpisodeFragment>(), SelectEpisodeContact.Presenter {

    private val mModel = SelectEpisodeModel()
    /**
     * The next page to request starts at 1 and only ever grows.
     */
    private var mPageNum = 1

    override fun getEpisodeList(mPid: Int) {
        mModel.getEpisodeList(mPid, mPageNum)
                .`as`(view!!.bindAutoDispose())
                .subscribe(
                        {
                            it.data?.run {
                                // the next page is only requested while the last one has not been reached
                                val hasMore = if (mPageNum >= total_page)
                                    false
                                else {
                                    // With total_page 3, the responses for pages 1 and 2 move
                                    // mPageNum to 2 and 3 with hasMore true, and the page 3
                                    // response leaves it at 3 with hasMore false.
                                    mPageNum++
                                    true
                                }
                                // A null videolist shows the empty state, even if the page counter
                                // has already moved on.
                                if (this.videolist == null)
                                    view?.showDataEmpty()
                                else
                                    view?.showEpisodeData(this.videolist!!, hasMore)
                            }
                        },
                        {
                            // A failed request leaves mPageNum unchanged, so the next call asks
                            // for the same page again.
                            LogUtils.e(it.toString())
                        }
                )
    }

    override fun addPlayingList(roomID: Int, videoString: String) {
        mModel.addPlayingList(roomID, videoString)
                .`as`(view!!.bindAutoDispose())
                .subscribe(
                        {
                            view?.addSuccess()
                        },
                        {
                            LogUtils.e(it.toString())
                            // Only an ApiException gets a toast: code 1010 has its own message,
                            // and any other code gets a general failure message.
                            if (it is ApiException) {
                                if (it.code == 1010) {
                                    ToastUtils.showShort("该影片已在播放列表中")
                                } else {
                                    ToastUtils.showShort("添加失败，请稍后")
                                }
                            }
                        }
                )
    }
}
