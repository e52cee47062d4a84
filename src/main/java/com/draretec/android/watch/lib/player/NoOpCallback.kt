/*
 * A zero-argument callback whose invoke body is empty and returns immediately.
 */
package com.draretec.android.watch.lib.player

object NoOpCallback : () -> Unit {
    override fun invoke() {

    }
}
