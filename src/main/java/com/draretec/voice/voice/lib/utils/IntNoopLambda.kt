/*
 * A shared (Int) -> Unit singleton that ignores its argument and does nothing.
 */
package com.draretec.voice.voice.lib.utils

object IntNoopLambda : (Int) -> Unit {
    override fun invoke(p1: Int) {
        /*什么都不做*/
    }
}
