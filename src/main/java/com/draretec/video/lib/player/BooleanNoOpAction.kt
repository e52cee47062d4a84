/*
 * Singleton Boolean callback that ignores its argument and does nothing.
 */
package com.draretec.video.lib.player

object BooleanNoOpAction : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        // do nothing
    }
}
