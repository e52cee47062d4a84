/*
 * ARouter provider interface for login, logout and tab navigation, each given a Context, with a
 * LoginServiceCallback registered through setCallback.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface LoginService : IProvider {
    fun login(context: Context)

    fun setCallback(callback: LoginServiceCallback)

    fun logout(context: Context)

    fun goDrareTecTab(context: Context)
}
