/*
 * ARouter provider interface with one method that takes an activity and a flag telling whether the
 * call comes from a room.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface IHdhzService : IProvider {
    fun goSign(activity: Activity, fromRoom: Boolean)
}
