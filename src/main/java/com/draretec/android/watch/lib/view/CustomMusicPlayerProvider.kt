/*
 * Function object that constructs a separate CustomMusicPlayer every time it is invoked, with no
 * shared instance.
 */
package com.draretec.android.watch.lib.view

import com.draretec.android.watch.lib.player.CustomMusicPlayer

internal object CustomMusicPlayerProvider : () -> CustomMusicPlayer {
    override fun invoke() = createCustomMusicPlayer()

    private fun createCustomMusicPlayer() = CustomMusicPlayer()
}
