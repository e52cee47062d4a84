/*
 * ARouter provider interface with one method that returns a device id string.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * did服务
 */
interface DidService : IProvider {

    fun getDeviceid(): String
}
