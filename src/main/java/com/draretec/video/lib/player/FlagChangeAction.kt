/*
 * Singleton Boolean callback whose invoke ignores the flag and has no effect.
 */
package com.draretec.video.lib.player

object FlagChangeAction : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        // do nothing
    }
}
