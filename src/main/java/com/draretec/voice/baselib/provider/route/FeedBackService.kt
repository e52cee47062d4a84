/*
 * ARouter provider interface for feedback: it is initialised with the Application, then opened
 * from a FragmentActivity with an origin code and an optional reported id.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Application
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

interface FeedBackService : IProvider {
    fun initFeedBack(application:Application)

    fun open(fragmentActivity: FragmentActivity,from: Int,reportedId: Int = -1)

    fun openString(fragmentActivity: FragmentActivity,from: Int,reportedId: String = "")
}
