package com.draretec.voice.message.center.lib

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.MessageCenterService

/**
 * Provider of /messagecenter/update: the message center takes the user signed in (an empty one
 * after a logout).
 */
@Route(path = "/messagecenter/update")
class MessageCenterServiceImpl : MessageCenterService {

    override fun init(context: Context?) {
    }

    override fun updateUserInfo(user: SyUserBean) {
        MessageCenter.updateUser(user)
    }
}
