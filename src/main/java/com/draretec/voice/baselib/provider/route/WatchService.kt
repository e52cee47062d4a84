package com.draretec.voice.baselib.provider.route

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 一起看（/watch/watch）
 */
interface WatchService : IProvider {
    fun init(application: Application)
    fun stopWatch()

    /** 进入一起看/音乐/游戏房，bundle 为进房参数（AppConstant 的 key） */
    fun enterRoom(context: Context, bundle: Bundle)

    /** 进入陪视频房 */
    fun enterVideoRoom(context: Context, bundle: Bundle)
}
