/*
 * Singleton View callback that ignores the view and has no effect.
 */
package com.draretec.video.lib.player

import android.view.View

object ViewClickAction : Function1<View, Unit> {
    override fun invoke(p1: View) {
        // do nothing
    }
}
