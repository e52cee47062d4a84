package com.draretec.voice.baselib.util

/**
 * 敏感信息打码：保留首尾几位，其余显示为 *
 */
object TextMaskUtil {

    /** Bank card: the last 4 digits show. */
    fun maskBankNo(bankNo: String): String = mask(bankNo, 0, 4)

    /** Alipay account (a phone number or an e-mail address): the first 3 and last 2 show. */
    fun maskAlipay(alipay: String): String = mask(alipay, 3, 2)

    /** Name: the last character shows. */
    fun maskName(name: String): String = mask(name, 0, 1)

    /** ID card or card number: the first 4 and last 4 show. */
    fun maskNumber(number: String): String = mask(number, 4, 4)

    /** Text too short to keep both ends shows as it is. */
    private fun mask(text: String, keepStart: Int, keepEnd: Int): String {
        if (text.length <= keepStart + keepEnd) return text
        return text.take(keepStart) + "*".repeat(text.length - keepStart - keepEnd) + text.takeLast(keepEnd)
    }
}
