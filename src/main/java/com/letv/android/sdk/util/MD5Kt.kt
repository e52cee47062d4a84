/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex. It throws a
 * RuntimeException when the digest cannot be made.
 */
package com.letv.android.sdk.util

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun MD5Helper(str: String): String {
    try {
        // Create MD5 Hash
        val digest = MessageDigest.getInstance("MD5")
        digest.reset()
        digest.update(str.toByteArray(charset("UTF-8")))
        val messageDigest = digest.digest()
        // Create Hex String
        val hexString = StringBuilder()
        for (i in messageDigest.indices) {
            // Masking with 0xFF maps negative bytes into 0..255. A value below 16 gets a leading
            // zero, so 0x0a becomes "0a" and each of the 16 bytes adds exactly two characters, 32
            // in all.
            if (Integer.toHexString(0xFF and messageDigest[i].toInt()).length == 1) {
                hexString.append("0")
                hexString.append(Integer.toHexString(0xFF and messageDigest[i].toInt()))
            } else {
                hexString.append(Integer.toHexString(0xFF and messageDigest[i].toInt()))
            }
        }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    // Reached only after one of the caught exceptions has printed its stack trace.
    throw RuntimeException("no device Id")
}
