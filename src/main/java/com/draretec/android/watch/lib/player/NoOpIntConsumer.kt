/*
 * An Int-accepting function object that ignores the value it is given.
 */
package com.draretec.android.watch.lib.player

object NoOpIntConsumer : (Int) -> Unit {
    override fun invoke(value: Int) {

    }
}
