package com.draretec.voice.im.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 关注 / 粉丝 / 好友列表
 */
interface ConcernListContact {

    interface View : BaseView {
        /** Follows and friends: header rows (one per letter) followed by their users. */
        fun showConcernListData(data: List<IMSection>)

        fun showFansListData(data: List<SyUserBean>)

        /** The letters of the index, in list order. */
        fun showSideView(data: List<String>)

        fun deleteConcernSuccess(position: Int)

        fun updateConcern(uid: Int, isConcern: Boolean)

        fun showEmptyView()

        fun showNetErrorView()
    }
}
