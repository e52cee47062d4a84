/*
 * Supplies the online_count TextView from the given CustomJzvdStd on demand.
 */
package com.draretec.video.lib.player

import android.widget.TextView
import com.draretec.video.lib.R

class OnlineCountViewProvider(private val std: CustomJzvdStd) : Function0<TextView?> {
    /**
     * The view is looked up again on each call, so the result is null whenever std has no
     * online_count view.
     */
    override fun invoke(): TextView? {
        return std.findViewById<TextView?>(R.id.online_count)
    }
}
