/*
 * Exposes the fragment's mediaPlayer as a bound mutable property reference for get and set.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.media.MediaPlayer
import kotlin.reflect.KMutableProperty0

internal fun MediaPlayerProperty(fragment: PersonHomeFragment): KMutableProperty0<MediaPlayer> {
    return fragment::mediaPlayer
}
