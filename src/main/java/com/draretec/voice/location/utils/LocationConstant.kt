/*
 * Holds one shared constant, 20, read through the LocationConstant object.
 */
package com.draretec.voice.location.utils

object LocationConstant{
    val ADDRESS_PER_COUNT = 20
}
