/*
 * ARouter provider contract reporting whether login is needed for a nullable context.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface NeedLoginService : IProvider {
    fun needLogin(context: Context?): Boolean
}
