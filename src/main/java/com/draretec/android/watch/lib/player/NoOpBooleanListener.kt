/*
 * Accepts a Boolean and discards it, leaving all state unchanged when invoked.
 */
package com.draretec.android.watch.lib.player

object NoOpBooleanListener : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {

    }
}
