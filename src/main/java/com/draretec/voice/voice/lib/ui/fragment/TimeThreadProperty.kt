/*
 * Gives callers a bound mutable reference to the fragment's timeThread.
 */
package com.draretec.voice.voice.lib.ui.fragment

import kotlin.reflect.KMutableProperty0

internal fun TimeThreadProperty(fragment: PersonHomeFragment): KMutableProperty0<Thread> {
    return fragment::timeThread
}
