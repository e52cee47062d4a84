/*
 * Turns animation progress into one pulse that goes from 0 up to 1 at one third of the input and
 * back to 0 at 1; input outside 0 to 1 yields 0.
 */
package com.draretec.voice.voice.lib.utils

import android.animation.TimeInterpolator

// Sine rise over the first third, squared sine fall over the rest
class BraetheInterpolator : TimeInterpolator {
	override fun getInterpolation(input: Float): Float {
		var value =
			if (input * 6 >= 0 && input * 6 < (1 - (1 - 0.33333334f)) * 6) {
				(Math.sin((3.1416f / (0.33333334f * 6) * (input * 6 - (0.33333334f * 6) / 2 - 0)).toDouble()) * 0.5 + 0.5).toFloat()
			} else if (input * 6 >= (1 - (1 - 0.33333334f)) * 6 && input * 6 < 6) {
				// Example: input 2/3 gives sin(-π) = 0, so the result is 0.5 squared, which is
				// 0.25.
				Math.pow(
					(Math.sin((3.1416f / ((1 - 0.33333334f) * 6) * (input * 6 - (3 - 0.33333334f) * 6 / 2 - 0)).toDouble()) * 0.5 + 0.5),
					2.0
				).toFloat()
			} else {
				0f
			}
		return value
	}
}
