/*
 * Single-method callback that receives a click key string.
 */
package com.opensource.svgaplayer

interface SVGAClickAreaListener {
    fun onClick(clickKey: String)
}
