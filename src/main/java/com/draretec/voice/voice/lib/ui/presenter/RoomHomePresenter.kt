package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException
import com.draretec.voice.voice.lib.ui.contact.RoomHomeContact
import com.draretec.voice.voice.lib.ui.model.RoomHomeModel

/**
 * 首页：房间类型标签、建房按钮
 */
class RoomHomePresenter : BasePresenter<RoomHomeContact.View>(), RoomHomeContact.Presenter {

    private val model = RoomHomeModel()

    /**
     * 进入首页时取一次房间系统提示，存起来供进房时显示
     */
    override fun init() {
        val view = view ?: return
        model.getRoomAlert().`as`(view.bindAutoDispose()).subscribe(RoomAlertConsumer, ErrorLogConsumer)
    }

    override fun getRoomTypeList() {
        val view = view ?: return
        view.loading()
        model.getRoomType().`as`(view.bindAutoDispose()).subscribe({
            val data = it.data
            if (data.isNullOrEmpty()) {
                this.view?.errorNoData(StateLayout.Error.DATA_NULL)
            } else {
                this.view?.showContent()
                this.view?.showRoomType(data)
            }
        }, {
            if (it is ApiException && it.code == CustomException.NETWORK_ERROR) {
                this.view?.errorNoNet()
            } else {
                this.view?.errorNoData(StateLayout.Error.DATA_ERROR)
            }
        })
    }

    /**
     * 未登录不显示建房按钮；登录后能管理或能创建房间时显示
     */
    override fun checkCreateEnable() {
        val view = view ?: return
        if (!AccessUtils.isLoggedIn()) {
            view.hideCreateRoom()
            return
        }
        model.checkCreateEnable().`as`(view.bindAutoDispose()).subscribe({
            val result = it.data
            if (result != null && (result.canAdminRoomNum > 0 || result.canCreateMovie > 0 || result.canCreateRoomNum > 0)) {
                this.view?.showCreateRoom(result)
            } else {
                this.view?.hideCreateRoom()
            }
        }, {
            this.view?.hideCreateRoom()
        })
    }

    override fun getCreateRoomTypes() {
        val view = view ?: return
        model.getCreateRoomType().`as`(view.bindAutoDispose()).subscribe({
            this.view?.showCreateRoomType(it.data ?: emptyList())
        }, ErrorLogConsumer)
    }
}
