/*
 * Singleton no-argument completion callback that does nothing when invoked.
 */
package com.draretec.video.lib.player

object RunCompleteAction : Function0<Unit> {
    override fun invoke() {
        // do nothing
    }

}
