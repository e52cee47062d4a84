/*
 * Accepts a possibly null SyUserBean and ignores it, doing nothing either way.
 */
package com.draretec.android.watch.lib.player

import com.draretec.voice.baselib.bean.SyUserBean

object NoOpUserConsumer : (SyUserBean?) -> Unit {
    override fun invoke(value: SyUserBean?) {

    }
}
