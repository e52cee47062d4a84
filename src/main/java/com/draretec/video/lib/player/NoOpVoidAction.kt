/*
 * Singleton no-argument callback that does nothing when invoked, returning Unit.
 */
package com.draretec.video.lib.player

object NoOpVoidAction : Function0<Unit> {
    override fun invoke() {
        // do nothing
    }
}
