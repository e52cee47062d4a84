/*
 * On each call, looks up the online_count TextView in the given player view, returning null when
 * absent.
 */
package com.draretec.android.watch.lib.player

import android.widget.TextView
import com.draretec.android.watch.lib.R

class OnlineCountViewProvider(private val std: CustomJzvdStd) :
    () -> TextView? {
    override fun invoke(): TextView? = std.findViewById(R.id.online_count)
}
