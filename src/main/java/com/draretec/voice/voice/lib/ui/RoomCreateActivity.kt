package com.draretec.voice.voice.lib.ui

import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.ROOM_TYPE_EIGHT
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.presenter.ErrorLogConsumer

/**
 * 创建房间：房间类型（ROOM_TYPE）与个人/公会（CREATE_TYPE）由打开方给出，填房名与欢迎语；
 * 建好后进入新房间
 */
@Route(path = "/voice/RoomCreateActivity")
class RoomCreateActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_room_create

    override fun initView() {
        val roomType = intent.getIntExtra(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_FILM)
        val isSingle = intent.getIntExtra(ARouterConstants.CreateType.CREATE_TYPE, ARouterConstants.CreateType.CREATE_TYPE_PERSON) != ARouterConstants.CreateType.CREATE_TYPE_UNION
        val name = findViewById<EditText>(R.id.room_create_name)
        val greeting = findViewById<EditText>(R.id.room_create_greeting)
        findViewById<android.view.View>(R.id.room_create_btn).setOnClickListener {
            if (name.text.isBlank()) {
                ToastUtils.showShort("请输入房间名称")
                return@setOnClickListener
            }
            HttpRequestHelper.request(RoomApi.roomCreate(name.text.trim().toString(), greeting.text.toString(), roomType, ROOM_TYPE_EIGHT, "", isSingle))
                    .`as`(bindAutoDispose()).subscribe({
                        it.data?.let { room -> ChatRoomActivity.enterRoom(room.id, "create") }
                        finish()
                    }, ErrorLogConsumer)
        }
    }
}
