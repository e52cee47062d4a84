/*
 * Keeps a process-wide lock integer and an unzipping flag behind plain top-level setters and
 * getters.
 */
package com.opensource.svgaplayer

private var fileLock = 0
private var isUnzipping = false

fun setFileLock(value: Int) {
    fileLock = value
}

fun setUnzipping(value: Boolean) {
    isUnzipping = value
}

fun isUnzipping(): Boolean {
    return isUnzipping
}

fun getFileLock(): Int {
    return fileLock
}
