package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 小房间相关跳转功能
 */
interface OpenRoomService : IProvider {

    /** 跳转界面
     */
    fun open(roomId: String, from: String)

}
