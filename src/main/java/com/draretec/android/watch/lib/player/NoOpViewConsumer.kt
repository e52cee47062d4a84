/*
 * A View-accepting function object whose invoke ignores the view entirely.
 */
package com.draretec.android.watch.lib.player

import android.view.View

object NoOpViewConsumer : (View) -> Unit {
    override fun invoke(it: View) {

    }
}
