/*
 * A function object whose invoke does nothing, so calling it has no effect.
 */
package com.draretec.android.watch.lib.player

object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
