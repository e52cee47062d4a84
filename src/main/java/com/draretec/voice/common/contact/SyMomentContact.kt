package com.draretec.voice.common.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean

/**
 * 动态列表与动态详情共用的 View
 */
interface SyMomentContact {
    interface View : BaseView {
        /** A page of moments, or null when the request failed. */
        fun onMomentResult(bean: SyMomentListBean?)

        fun onPraiseStatusChange(position: Int, isPraised: Boolean)

        fun onConcernStatusChange(position: Int, isConcern: Boolean)

        /** A page of comments, or null when the request failed. */
        fun onCommentResult(bean: SyMomentCommentListBean?)

        /** A comment was sent or deleted. */
        fun userCommentResult(isSuccess: Boolean)

        /** A moment was deleted. */
        fun userMomentResult(isSuccess: Boolean)
    }
}
