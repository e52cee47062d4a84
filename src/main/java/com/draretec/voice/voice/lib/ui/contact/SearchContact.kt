package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.FriendSearchResultBean
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SearchContact {

    /**
     * 搜索页、添加好友页与聊天搜索页共用；各页对自己不显示的部分写明原因
     */
    interface View : BaseView {
        fun showHistory(list: List<String>?)

        fun showHistoryView(show: Boolean)

        fun showSearchResult(data: List<SyUserBean>)

        fun showSearchRoomResult(data: List<RoomBean>)

        fun showFriendSearchResult(data: List<IMSection>)

        fun updateConcernState(uid: Int, isConcern: Boolean)

        fun onRequestFinished()

        fun showLoading(withContent: Boolean)

        fun showNetErrorView()

        fun showEmptyView()
    }

    interface Presenter {
        fun requestSearchList(keyword: String)

        fun clearHistory()

        fun saveHistory(keyword: String)

        fun loadHistory()

        fun addConcern(uid: Int)

        fun searchFriend(keyword: String)
    }

    interface Modal {
        fun requestSearchResultData(keyword: String): Observable<HttpResponse<List<SyUserBean>>>

        fun requestSearchResultRoomData(keyword: String): Observable<HttpResponse<List<RoomBean>>>

        fun addConcern(uid: Int): Observable<HttpResponse<AddConcernBean>>

        fun searchFriend(keyword: String): Observable<HttpResponse<FriendSearchResultBean>>
    }
}
