package com.draretec.voice.find.contact

import android.support.v4.app.FragmentActivity
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FindFriendBeanV2

/**
 * 找人页：分页列表（第 1 页替换）与顶部推荐
 */
interface FindFriendListContact {
    interface View : BaseView {
        fun showData(refresh: Boolean, data: List<FindFriendBeanV2>, recommendData: List<FindFriendBeanV2>?, hasMore: Boolean)
        fun updateConcern(uid: Int, isConcern: Boolean)
        fun dataError()
        fun getActivity(): FragmentActivity?
    }

    interface Presenter {
        fun getData(type: Int, refresh: Boolean)
        fun toUserInfo(bean: FindFriendBeanV2?)
    }
}
