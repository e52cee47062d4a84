/*
 * Singleton Int callback that discards its argument and does nothing.
 */
package com.draretec.video.lib.player

object IntNoOpAction : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // do nothing
    }
}
