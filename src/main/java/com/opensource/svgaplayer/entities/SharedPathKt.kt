/*
 * Declares one Path, created once and shared by every caller in the process.
 */
package com.opensource.svgaplayer.entities

import android.graphics.Path

val sharedPath = Path()
