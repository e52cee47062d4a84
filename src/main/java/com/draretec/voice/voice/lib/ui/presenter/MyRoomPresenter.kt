package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.MyRoomContact

/**
 * 我的房间：分页列出我能管理的房间，能建房时给出建房入口
 */
class MyRoomPresenter : BasePresenter<MyRoomContact.View>(), MyRoomContact.Presenter {

    private val rooms = mutableListOf<RoomBean>()
    private var page = 1

    override fun getMyRoomList() {
        page = 1
        if (rooms.isEmpty()) {
            view?.loading()
        }
        loadPage()
    }

    override fun loadMoreRoomList() {
        page++
        loadPage()
    }

    private fun loadPage() {
        val view = view ?: return
        val requested = page
        HttpRequestHelper.request(RoomApi.getMyRoomList(requested), false).`as`(view.bindAutoDispose()).subscribe({
            val data = it.data
            if (requested == 1) {
                rooms.clear()
            }
            rooms.addAll(data?.data ?: emptyList())
            if (rooms.isEmpty()) {
                this.view?.errorNoData(StateLayout.Error.DATA_NULL)
            } else {
                this.view?.showContent()
                this.view?.showMyRoomList(rooms, requested < (data?.pageCount ?: 0))
            }
        }, {
            // 下一页失败时页码退回，下次再取同一页
            if (requested > 1) {
                page = requested - 1
            }
            if (it is ApiException && it.code == CustomException.NETWORK_ERROR) {
                this.view?.errorNoNet()
            } else {
                this.view?.errorNoData(StateLayout.Error.DATA_ERROR)
            }
        })
    }

    override fun getCreateRoomTypes() {
        val view = view ?: return
        HttpRequestHelper.request(RoomApi.getCreateRoomType(), false).`as`(view.bindAutoDispose()).subscribe({
            this.view?.showCreateRoomType(it.data ?: emptyList())
        }, ErrorLogConsumer)
    }

    override fun checkCreateRoom() {
        val view = view ?: return
        HttpRequestHelper.request(RoomApi.checkCreateEnable(), false).`as`(view.bindAutoDispose()).subscribe({
            val result = it.data ?: return@subscribe
            if (result.canCreateMovie > 0 || result.canCreateRoomNum > 0) {
                this.view?.showCreateRoom(result.createRoomType != ARouterConstants.CreateType.CREATE_TYPE_UNION)
            }
        }, ErrorLogConsumer)
    }
}
