/*
 * ARouter provider contract that shows update information from a SyUpdateInfoBean within a given
 * Context.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.bean.SyUpdateInfoBean

interface UpdateServcie :IProvider {
    fun showUpdateInfo(context:Context,info: SyUpdateInfoBean)
}
