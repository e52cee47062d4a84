package com.draretec.voice.baselib.util

object BaseTypeUtils {

    /** A null string becomes "". */
    fun ensureStringValidate(value: String?): String = value ?: ""
}
