/*
 * Exposes a watch room's owner as a user record that may be null.
 */
package com.draretec.android.watch.lib.view

import com.draretec.voice.baselib.bean.SyUserBean

interface IWatchRoomFunction {
    fun getOwnerInfo() : SyUserBean?
}
