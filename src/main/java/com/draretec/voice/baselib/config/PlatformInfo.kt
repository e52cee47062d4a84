/*
 * Resolves per-build configuration strings (user-agent segments, channel, WX/QQ/Umeng pairs,
 * talking pairs, product codes and base URLs) from one Int selector, where PACKAGE_* and PCODE_*
 * constants share one value range. Every constant is produced by StringDecoder.decode when the
 * object is first initialized and is then only read. The one mutable field, channelUA, is set
 * through setChannelUA and then takes precedence in getUA and getTalking. buildUserAgent joins
 * getBaseUrl, getChannel and a device segment, and caches the device segment through SPManager so
 * it is built only once.
 */
package com.draretec.voice.baselib.config

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.AppUtil

/**
 * 功能描述 平台信息统一配置层<p>
 */
object PlatformInfo {

    /**
     * PACKAGE_* (0..3) and PCODE_* (4..8) never share a value, so every when below can test both
     * families on the same parameter.
     */
    const val PACKAGE_BEE = 0
    const val PACKAGE_LETV = 1
    const val PACKAGE_LETV_VOICE = 2
    const val PACKAGE_DRARETEC = 3
    const val PCODE_BEE = 4
    const val PCODE_BEELIVE = 5
    const val PCODE_FENGXING = 6
    const val PCODE_LETV = 7
    const val PCODE_LETV_VOICE = 8

    private val PLATFORM_LETV = StringDecoder.decode("")
    private val PLATFORM_BEE = StringDecoder.decode("")
    private val PLATFORM_LEADING = StringDecoder.decode("")
    private val PLATFORM_STORMLIVE = StringDecoder.decode("")
    private val PLATFORM_LETV_VOICE = StringDecoder.decode("")
    private val PLATFORM_SDK = StringDecoder.decode("")
    private val PLATFORM_DRARETEC = StringDecoder.decode("")


    private val PCODE_DRARETEC = StringDecoder.decode("")
    private val PCODE_STORMLIVE = StringDecoder.decode("")
    private val PCODE_YUEKA = StringDecoder.decode("")


    private val TALKING_KEY_LETV = StringDecoder.decode("")
    private val TALKING_KEY_LETV_SECRET = StringDecoder.decode("")
    private val TALKING_KEY_LEADING = StringDecoder.decode("")
    private val TALKING_SECRET_LEADING = StringDecoder.decode("")
    private val TALKING_KEY_BEE = StringDecoder.decode("")
    private val TALKING_SECRET_BEE = StringDecoder.decode("")
    private val TALKING_KEY_YUEKA = StringDecoder.decode("")
    private val TALKING_SECRET_YUEKA = StringDecoder.decode("")
    private val TALKING_KEY_LETV_VOICE = StringDecoder.decode("")
    private val TALKING_SECRET_LETV_VOICE = StringDecoder.decode("")
    private val TALKING_KEY_STORMLIVE = StringDecoder.decode("")
    private val TALKING_SECRET_STORMLIVE = StringDecoder.decode("")
    private val TALKING_KEY_DRARETEC = StringDecoder.decode("")
    private val TALKING_SECRET_DRARETEC = StringDecoder.decode("")

    private val TALKING_KEY_SDK = StringDecoder.decode("")
    private val TALKING_SECRET_SDK = StringDecoder.decode("")

    /**
     * Read only by getTalking, keyed by its String argument.
     */
    private val SDKTalkingMap = mapOf(
            StringDecoder.decode("") to StringDecoder.decode("")
    )
    /**
     * Keyed by the sdkKey argument of getPcode and read only in its PCODE_LETV_VOICE branch.
     */
    private val SDKPCodeMap = mapOf(
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode("")
    )

    private val URL_DRARETEC = StringDecoder.decode("")
    private val URL_BEE = StringDecoder.decode("")
    private val URL_LETV = StringDecoder.decode("")
    private val URL_LEADING = StringDecoder.decode("")
    private val URL_YUEKA = StringDecoder.decode("")
    private val URL_LETV_VOICE = StringDecoder.decode("")
    private val URL_STORMLIVE = StringDecoder.decode("")



    private val QQ_APP_ID_BEE = StringDecoder.decode("")
    private val QQ_APP_KEY_BEE = StringDecoder.decode("")
    private val QQ_APP_ID_DRARETEC = StringDecoder.decode("")
    private val QQ_APP_KEY_DRARETEC = StringDecoder.decode("")
    private val QQ_APP_ID_LEADING = StringDecoder.decode("")
    private val QQ_APP_KEY_LEADING = StringDecoder.decode("")
    private val QQ_APP_ID_LETV = StringDecoder.decode("")
    private val QQ_APP_ID_STORMLIVE = StringDecoder.decode("")
    private val QQ_APP_KEY_STORMLIVE = StringDecoder.decode("")
    private val QQ_APP_ID_LETV_VOICE = StringDecoder.decode("")
    private val QQ_APP_KEY_LETV_VOICE = StringDecoder.decode("")


    private val UMENG_APP_KEY = StringDecoder.decode("")
    private val UMENG_APP_MSG = StringDecoder.decode("")

    private val WX_BEE_KEY = StringDecoder.decode("")
    private val WX_BEE_SECRET = StringDecoder.decode("")
    private val WX_LETV_KEY = StringDecoder.decode("")
    private val WX_LETV_SECRET = StringDecoder.decode("")
    private val WX_LEADING_KEY = StringDecoder.decode("")
    private val WX_LEADING_SECRET = StringDecoder.decode("")
    private val WX_DRARETEC_KEY = StringDecoder.decode("")
    private val WX_DRARETEC_SECRET = StringDecoder.decode("")

    /**
     * Null by default; once set, it becomes the result of getUA for every selector.
     */
    private var channelUA: String? = null

    private val PCODE_SDK_ID = StringDecoder.decode("")

    private val PCODE_SDK_DEFAULT = StringDecoder.decode("")

    private val PCODE_DEFAULT = StringDecoder.decode("")

    fun getChannelUA(): String? {
        return channelUA
    }

    fun setChannelUA(ar: String?) {
        channelUA = ar
    }

    /**
     * channelUA wins whenever it is non-null; otherwise the selector picks a platform string, e.g.
     * getUA(6) with no override gives PLATFORM_LEADING, while 5 and 8 fall to the else branch and
     * give PLATFORM_BEE.
     */
    fun getUA(packageName: Int): String {
        return channelUA ?: when (packageName) {
            PACKAGE_BEE -> PLATFORM_BEE
            PACKAGE_LETV -> PLATFORM_BEE
            PACKAGE_LETV_VOICE -> PLATFORM_LETV_VOICE
            PACKAGE_DRARETEC -> PLATFORM_DRARETEC
            PCODE_BEE -> PLATFORM_STORMLIVE
            PCODE_FENGXING -> PLATFORM_LEADING
            PCODE_LETV -> PLATFORM_LETV
            else -> PLATFORM_BEE
        }
    }

    /**
     * Elvis chain: the override first, then the map entry for key, then an empty string, so the
     * result is never null.
     */
    fun getTalking(key: String) = channelUA ?: SDKTalkingMap[key] ?: ""

    /**
     * Three selectors get fixed decoded strings; any other falls back to the installed version
     * name, so for those selectors the channel segment of buildUserAgent changes with each
     * release.
     */
    fun getChannel(context: Context, packageName: Int): String = when (packageName) {
        PACKAGE_BEE -> StringDecoder.decode("")
        PACKAGE_LETV -> StringDecoder.decode("")
        PCODE_LETV_VOICE -> StringDecoder.decode("")
        else -> AppUtil.getVersionName(context)
    }

    /**
     * Returns a (key, secret) pair; selectors without a branch, e.g. PCODE_FENGXING (6), get the
     * same DRARETEC pair as PACKAGE_DRARETEC.
     */
    fun getWX(packageName: Int): Pair<String, String> = when (packageName) {
        PACKAGE_BEE -> Pair(WX_BEE_KEY, WX_BEE_SECRET)
        PACKAGE_LETV -> Pair(WX_BEE_KEY, WX_BEE_SECRET)
        PACKAGE_LETV_VOICE -> Pair(WX_LETV_KEY, WX_LETV_SECRET)
        PCODE_BEE -> Pair(WX_LEADING_KEY, WX_LEADING_SECRET)
        PACKAGE_DRARETEC -> Pair(WX_DRARETEC_KEY, WX_DRARETEC_SECRET)
        else -> Pair(WX_DRARETEC_KEY, WX_DRARETEC_SECRET)
    }

    /**
     * Returns an (id, key) pair; unmatched selectors such as PCODE_LETV (7) or PCODE_BEELIVE (5)
     * fall back to the DRARETEC pair.
     */
    fun getQQ(packageName: Int): Pair<String, String> = when (packageName) {
        PACKAGE_BEE -> Pair(QQ_APP_ID_BEE, QQ_APP_KEY_BEE)
        PACKAGE_LETV -> Pair(QQ_APP_ID_LETV, QQ_APP_KEY_BEE)
        PACKAGE_LETV_VOICE -> Pair(QQ_APP_ID_LETV_VOICE, QQ_APP_KEY_LETV_VOICE)
        PACKAGE_DRARETEC -> Pair(QQ_APP_ID_DRARETEC, QQ_APP_KEY_DRARETEC)
        PCODE_BEE -> Pair(QQ_APP_ID_LEADING, QQ_APP_KEY_LEADING)
        PCODE_FENGXING -> Pair(QQ_APP_ID_STORMLIVE, QQ_APP_KEY_STORMLIVE)
        else -> Pair(QQ_APP_ID_DRARETEC, QQ_APP_KEY_DRARETEC)
    }

    fun getUmeng(packageName: Int): Pair<String, String> = Pair(UMENG_APP_KEY, UMENG_APP_MSG)


    /**
     * The test-API flag is checked before the selector and overrides it entirely: with it on,
     * debug builds get the SDK pair and other builds the LEADING pair, whatever packageName is.
     */
    fun getSDKTalking(packageName: Int): Pair<String, String> {
        if (SPManager.getUseTestApi()) {
            return if (AppSettings.isDebug()) {
                Pair(TALKING_KEY_SDK, TALKING_SECRET_SDK)
            } else {
                Pair(TALKING_KEY_LEADING, TALKING_SECRET_LEADING)
            }
        }
        // Normal path, e.g. selector 6 with the test API off gives the YUEKA pair; selectors
        // without a branch get the LETV pair.
        return when (packageName) {
            PACKAGE_BEE -> Pair(TALKING_KEY_LETV, TALKING_KEY_LETV_SECRET)
            PACKAGE_LETV -> Pair(TALKING_KEY_LETV, TALKING_KEY_LETV_SECRET)
            PACKAGE_LETV_VOICE -> Pair(TALKING_KEY_BEE, TALKING_SECRET_BEE)
            PACKAGE_DRARETEC -> Pair(TALKING_KEY_LETV_VOICE, TALKING_SECRET_LETV_VOICE)
            PCODE_BEE -> Pair(TALKING_KEY_STORMLIVE, TALKING_SECRET_STORMLIVE)
            PCODE_FENGXING -> Pair(TALKING_KEY_YUEKA, TALKING_SECRET_YUEKA)
            PCODE_LETV -> Pair(TALKING_KEY_DRARETEC, TALKING_SECRET_DRARETEC)
            else -> Pair(TALKING_KEY_LETV, TALKING_KEY_LETV_SECRET)
        }
    }


    /**
     * sdkKey is consulted only for PCODE_LETV_VOICE: getPcode(8, null), or a key absent from
     * SDKPCodeMap, yields PCODE_SDK_DEFAULT, while getPcode(3, "x") ignores the key and returns
     * PCODE_DEFAULT.
     */
    fun getPcode(packageName: Int, sdkKey: String?): String {
        return when (packageName) {
            PACKAGE_BEE -> PCODE_SDK_ID
            PCODE_LETV_VOICE -> {
                sdkKey?.let { SDKPCodeMap[it] } ?: PCODE_SDK_DEFAULT
            }
            else -> PCODE_DEFAULT
        }
    }


    /**
     * Result layout is baseUrl + "/" + channel + UA_CONTENT + appNameAndVersion + device segment;
     * if building the device segment throws, the last two parts are left off.
     */
    fun buildUserAgent(context: Context, packageName: Int): String {
        val UA_NANME: String = StringDecoder.decode("")
        val UA_CONTENT: String = StringDecoder.decode("")
        val BEE_APP = StringDecoder.decode("")
        val LETV_APP = StringDecoder.decode("")
        // Device segment cached by an earlier call; a blank value means it has not been built yet.
        var system_ua = SPManager.getUA()
        // Only PACKAGE_BEE and PACKAGE_LETV add an app name plus version; every other selector
        // contributes an empty string.
        val appNameAndVersion = when (packageName) {
            PACKAGE_BEE -> BEE_APP + AppUtil.getVersionName(context)
            PACKAGE_LETV -> LETV_APP + AppUtil.getVersionName(context)
            else -> ""
        }
        // Holds the base URL, which becomes the leading segment of the agent string.
        val userAgent = getBaseUrl(packageName)
        // Fast path: reuse the cached device segment and skip reading the system properties.
        if (!system_ua.isBlank()) {
            return userAgent + "/" + getChannel(context, packageName) + UA_CONTENT + appNameAndVersion + system_ua
        }
        // No cached system UA yet: build it from the device properties and cache it
        try {
            // Capacity 64 is only the starting size; the builder grows if the segment is longer.
            system_ua = StringBuilder(64).apply {
                append(UA_NANME)
                // StringBuilder.append of a null String appends the text "null", so a missing
                // property does not throw here.
                append(System.getProperty(StringDecoder.decode("")))
                append(StringDecoder.decode(""))
                val version = Build.VERSION.RELEASE
                // An empty release string is replaced by a decoded fallback so the version slot is
                // never empty.
                append(if (TextUtils.isEmpty(version)) StringDecoder.decode("") else version)
                // The model is added only when the codename equals a decoded constant and the
                // model itself is non-empty.
                if (StringDecoder.decode("") == Build.VERSION.CODENAME) {
                    val model = Build.MODEL
                    if (!TextUtils.isEmpty(model)) {
                        append(StringDecoder.decode(""))
                        append(model)
                    }
                }
                val id = Build.ID
                // The build ID and its separator are skipped together when the ID is empty.
                if (!TextUtils.isEmpty(id)) {
                    append(StringDecoder.decode(""))
                    append(id)
                }
                append(StringDecoder.decode(""))
            }.toString()
            // Persisting the segment makes later calls, even across restarts, take the fast path.
            SPManager.setUA(system_ua)
            return userAgent + "/" + getChannel(context, packageName) + UA_CONTENT + appNameAndVersion + system_ua
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception; nothing was cached, so the next call tries to build the
        // segment again.
        return userAgent + "/" + getChannel(context, packageName) + UA_CONTENT
    }

    /**
     * Maps each selector to a base URL; PCODE_BEELIVE (5), the only constant without a branch,
     * falls back to URL_DRARETEC like PACKAGE_DRARETEC.
     */
    private fun getBaseUrl(packageName: Int): String {
        return when (packageName) {
            PACKAGE_LETV_VOICE -> URL_LEADING
            PACKAGE_BEE -> URL_BEE
            PACKAGE_DRARETEC -> URL_DRARETEC
            PCODE_BEE -> URL_STORMLIVE
            PCODE_FENGXING -> URL_YUEKA
            PCODE_LETV_VOICE -> URL_LETV_VOICE
            PCODE_LETV -> URL_LETV
            PACKAGE_LETV -> URL_BEE
            else -> URL_DRARETEC
        }
    }
}
