package com.draretec.android.watch.lib

/**
 * 观影房人数上限：多人房与两人房
 */
object WatchConstants {
    const val multiPeopleLimit = 100
    const val twoPeopleLimit = 2
}
