package com.draretec.voice.baselib.util

/**
 * 网卡地址字节转为 aa:bb:cc:dd:ee:ff
 */
object MacFormatter {

    fun format(address: ByteArray?): String? {
        if (address == null || address.isEmpty()) {
            return null
        }
        return address.joinToString(":") { String.format("%02x", it) }
    }
}
