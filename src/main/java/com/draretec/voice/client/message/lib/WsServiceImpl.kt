package com.draretec.voice.client.message.lib

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.WsService

/**
 * Provider of /ws/login: after a login change the socket logs in again as the stored user.
 */
@Route(path = "/ws/login")
class WsServiceImpl : WsService {

    override fun init(context: Context?) {
    }

    override fun onLoginChange() {
        MessageClient.login()
    }
}
