package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 消息中心用户信息更新（/messagecenter/update）
 */
interface MessageCenterService : IProvider {
    fun updateUserInfo(user: SyUserBean)
}
