/*
 * Zero-argument Kotlin function object whose invoke does nothing and returns Unit.
 */
package com.draretec.video.lib.ui.presenter

object NoOpFunction0 : () -> Unit {

    fun doNothing() {}

    override fun invoke() {
        doNothing()
    }
}
