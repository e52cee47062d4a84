/*
 * ARouter provider contract for live video, initialised with an Application and resume-checked
 * with a Context.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 *  视频直播功能
 */
interface SyVideoService : IProvider {

    fun init(application: Application)
    fun checkStreamingResume(context: Context)

}
