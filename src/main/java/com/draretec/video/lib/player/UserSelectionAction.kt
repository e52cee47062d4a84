/*
 * Singleton callback for a nullable SyUserBean that ignores it and does nothing.
 */
package com.draretec.video.lib.player

import com.draretec.voice.baselib.bean.SyUserBean

object UserSelectionAction : Function1<SyUserBean?, Unit> {
    override fun invoke(p1: SyUserBean?) {
        // do nothing
    }
}
