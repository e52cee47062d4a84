package com.draretec.voice.common.contact

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.common.api.SyMomentApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import io.reactivex.Observable

/**
 * 动态列表与详情的请求。一页 10 条；请求失败时列表与评论回调收到 null
 */
class SyMomentPresenter : BasePresenter<SyMomentContact.View>() {

    fun getMomentSquare(page: Int) {
        loadMoments(SyMomentApi.apiService.getMomentSquare(page, PAGE_SIZE))
    }

    fun getConcernMoment(page: Int) {
        loadMoments(SyMomentApi.apiService.getConcernMoment(page, PAGE_SIZE))
    }

    fun getUserMoment(userId: Int, page: Int) {
        loadMoments(SyMomentApi.apiService.getUserMoment(userId, page, PAGE_SIZE))
    }

    private fun loadMoments(request: Observable<HttpResponse<SyMomentListBean>>) {
        HttpRequestHelper.request(request, false)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    view?.onMomentResult(response.data)
                }, { e ->
                    LogUtils.e(e)
                    view?.onMomentResult(null)
                })
    }

    /**
     * Follows the moment's author; the row shows it once the server agrees.
     */
    fun concern(position: Int, userId: Int) {
        HttpRequestHelper.request(RequestFactory.addConcern(userId))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.onConcernStatusChange(position, true)
                }, { e ->
                    LogUtils.e(e)
                })
    }

    fun praise(position: Int, momentId: String, action: CommonConstants.PraiseAction) {
        HttpRequestHelper.request(SyMomentApi.apiService.praise(momentId, action.action))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.onPraiseStatusChange(position, true)
                }, { e ->
                    LogUtils.e(e)
                    view?.onPraiseStatusChange(position, false)
                })
    }

    fun getCommentList(momentId: String, page: Int, pageSize: Int) {
        HttpRequestHelper.request(SyMomentApi.apiService.getCommentList(momentId, page, pageSize), false)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    view?.onCommentResult(response.data)
                }, { e ->
                    LogUtils.e(e)
                    view?.onCommentResult(null)
                })
    }

    /**
     * A comment on the moment, or a reply when commentId names the comment replied to.
     */
    fun sendComment(content: String, momentId: String, commentId: String) {
        operateComment(content, CommonConstants.CommentAction.ADD, momentId, commentId)
    }

    fun operateComment(content: String?, action: CommonConstants.CommentAction, momentId: String, commentId: String) {
        HttpRequestHelper.request(SyMomentApi.apiService.operateComment(action.action, momentId, commentId, content ?: ""))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.userCommentResult(true)
                }, { e ->
                    LogUtils.e(e)
                    view?.userCommentResult(false)
                })
    }

    fun deleteMoment(momentId: String) {
        HttpRequestHelper.request(SyMomentApi.apiService.deleteMoment(momentId))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.userMomentResult(true)
                }, { e ->
                    LogUtils.e(e)
                    view?.userMomentResult(false)
                })
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
