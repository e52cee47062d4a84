/*
 * Gathers Android helper functions in one singleton. They cover package and manifest lookups,
 * device identifiers, process detection, navigation to system settings and charge screens,
 * clipboard and microphone probes, and formatting of voice durations and base-62 short codes. Most
 * methods take a Context and query PackageManager, system services or Build fields directly. They
 * hold no state between calls. The exceptions are generateDeviceId, which saves its result through
 * SPManager so later calls reuse it, and fixLeak, which caches a reflected field. The getConfig*
 * readers parse values stored in SPManager and fall back to fixed defaults.
 */
package com.draretec.voice.baselib.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.inputmethod.InputMethodManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.TopUpEvent
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.SPManager
import org.greenrobot.eventbus.EventBus

import java.lang.reflect.Field
import com.letv.android.sdk.util.MD5Helper
import java.util.UUID
import kotlin.math.pow

/**
 * Declared as a Kotlin object, so there is one shared instance and the private fields below (the
 * cached reflection field and the leak flag) are shared by all callers.
 */
object AppUtil {

    /**
     * SD卡是否存在
     */
    val isSdcardExist: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * 是否是主进程
     */
    fun inMainProcess(context: Context): Boolean {
        val packageName = context.packageName
        val processName = getProcessName(context)
        // The default process of an app is named after its package, so a secondary process such as
        // "pkg:remote" compares unequal and yields false.
        return packageName == processName
    }

    /**
     * 获取应用包名
     *
     * @param context 上下文
     */
    fun getAppPackageName(context: Context): String? {
        try {
            // Only the package name of the returned info is used; null is returned when the lookup
            // throws NameNotFoundException.
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val labelRid = info.applicationInfo.labelRes
            return info.packageName
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 获取app名
     *
     * @param context 上下文
     */
    fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRid = packageInfo.applicationInfo.labelRes
            // The label is read as a string resource id, so it resolves in the current locale
            // through the given context's resources.
            return context.resources.getString(labelRid)
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * [获取应用程序版本名称信息]
     *
     * @param context
     * @return 当前应用的版本名称
     */
    fun getVersionName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName

        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }

        // "1.1" is the fixed fallback when the own package cannot be looked up.
        return "1.1"
    }

    /**
     * [获取应用程序版本code信息]
     *
     * @param context
     * @return 当前应用的版本号
     */
    fun getVersionCode(context: Context): Int {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }

        // -1 signals that the version code could not be read.
        return -1
    }

    /**
     * 返回友盟渠道号
     */
    fun getUmengChannel(context: Context): String {
        var channel = ""
        try {
            val info = context.packageManager
                    .getApplicationInfo(context.packageName,
                            PackageManager.GET_META_DATA)
            if (info != null && info.metaData != null
                    && info.metaData.get("UMENG_CHANNEL") != null)
                // toString is applied to whatever type the meta-data holds, so an integer value
                // comes back as its decimal text; a missing key or any exception leaves the empty
                // string.
                channel = info.metaData.get("UMENG_CHANNEL").toString()
        } catch (e: Exception) {
        }

        return channel
    }

    /**
     * 返回key对应的metadata 数据
     */
    fun getMetaData(context: Context, key: String): String {
        var channel = ""
        try {
            val info = context.packageManager.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            if (info?.metaData != null && info.metaData.get(key) != null)
                // Same lookup as getUmengChannel but for any key; callers get "" both for a
                // missing key and for a failed lookup and cannot tell them apart.
                channel = info.metaData.get(key).toString()
        } catch (e: Exception) {
        }

        return channel
    }

    /**
     * 找到该包时返回 true
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }

        // Relies on getPackageInfo throwing for an unknown package, so a non-null result means the
        // exact package name was found.
        return packageInfo != null
    }

    /**
     * 获取手机品牌
     */
    val brand: String
        get() = Build.BRAND

    /**
     * 获取手机生产商
     */
    val manufacturer: String
        get() = Build.MANUFACTURER

    /**
     * 获取手机型号
     */
    val model: String
        get() = Build.MODEL

    /**
     * 获取手机系统版本
     */
    val version: String
        get() = Build.VERSION.RELEASE

    /**
     * 得到手机IMEI
     *
     * @param context 上下文
     * @return 手机IMEI，context 为空时返回 null
     */
    @SuppressLint("MissingPermission")
    fun getImei(context: Context?): String? {
        if (context == null) {
            return null
        }
        val mTelephonyMgr = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (mTelephonyMgr != null) {
            // When the telephony service reports an empty id, the value from DeviceIdFactory is
            // returned instead.
            if (TextUtils.isEmpty(mTelephonyMgr.deviceId)) {
                return DeviceIdFactory.getDeviceId(context)
            } else {
                return mTelephonyMgr.deviceId
            }
        }
        return null
    }

    fun getAndroidID(context: Context?): String? {
        if (context == null) {
            return null
        }
        var androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // An id equal to invalidAndroidId is treated like an empty one, and null is returned so
        // callers fall back to another source.
        if (androidID.isNotEmpty() && androidID != invalidAndroidId) {
            return androidID
        } else {
            return null
        }
    }

    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    fun getProcessName(context: Context): String? {
        var processName: String? = null
        val manager = context.getSystemService("activity") as ActivityManager
        // Polls until the current pid shows up among the running processes, sleeping 100 ms
        // between tries, and returns only once a non-empty name is found.
        while (true) {
            val processes = manager.runningAppProcesses
            if (processes != null) {
                for (process in processes) {
                    if (process.pid == Process.myPid()) {
                        processName = process.processName
                    }
                }

            }
            if (!TextUtils.isEmpty(processName)) {
                return processName
            }
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 跳转到当前应用的设置界面
     * @param context
     */
    fun gotoAppDetail(context: Context) {
        with(Intent()) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a "package:<name>" URI so the settings screen opens on this app's details
            // page.
            data = Uri.fromParts("package", getAppPackageName(context), null)
            // Starting only when an activity resolves avoids ActivityNotFoundException on devices
            // without that settings screen.
            if (isIntentAvailable(context, this)) {
                context.startActivity(this)
            }
        }
    }

    fun isIntentAvailable(mContext: Context, intent: Intent): Boolean {
        val packageManager = mContext.packageManager
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, which is
        // what startActivity needs for an implicit intent.
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return !(null == list || list.size <= 0)
    }

    fun isAppAvilible(context: Context, packageName: String): Boolean {
        val pinfo = context.packageManager.getInstalledPackages(0)
        val pinfoSize = pinfo.size
        for (i in 0 until pinfoSize) {
            // Unlike isPkgInstalled, this scans the whole installed list and compares names
            // without regard to case.
            if (pinfo[i].packageName.equals(packageName, true)) {
                return true
            }
        }
        return false
    }


    fun getBottomBarHeight(): Int {
        // Only checks that the resource id is non-zero, which shows the framework declares the
        // flag; the flag's boolean value is not read.
        val navigation_bar_is_min = with(AppSettings.AppContextHolder.context){
            resources.getIdentifier("config_showNavigationBar", "bool", "android")
        }
        if (navigation_bar_is_min != 0) {
            val navigation_bar_height = with(AppSettings.AppContextHolder.context){
                val navigation_bar_height_res_name = "navigation_bar_height"
                resources.getIdentifier(navigation_bar_height_res_name, "dimen", "android")
            }
            return with(AppSettings.AppContextHolder.context){
                // Converts the system navigation bar dimension to whole pixels for the current
                // density.
                resources.getDimensionPixelSize(navigation_bar_height)
            }
        } else {
            return 0
        }
    }

    /**
     * Prevent input method memory leaks.
     */
    private var lastServedViewField: Field? = null
    /**
     * Reference value compared in getAndroidID.
     */
    private val invalidAndroidId = "9774d56d682e549c"

    /**
     * Gate checked at the top of fixLeak; when false the method returns at once.
     */
    private var fixLeakEnabled = true

    fun fixLeak(context: Context) {

        if (!fixLeakEnabled) {
            return
        }

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Each listed name is looked up as a declared field of the InputMethodManager class and,
        // once found, cached in lastServedViewField for later calls.
        val arr = arrayOf("mLastSrvView")
        for (param in arr) {
            try {
                if(lastServedViewField == null) {
                    lastServedViewField = imm.javaClass.getDeclaredField(param)
                }
                if(lastServedViewField == null) {
                    fixLeakEnabled = false
                }
                val f = lastServedViewField
                if (f != null) {
                    f.isAccessible = true
                    // Setting the field to null drops the manager's reference to the view it last
                    // served, so that view and its activity can be collected.
                    f.set(imm, null)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }

    fun copyToClipBoard(context: Context, text: String, success: String) {
        // "demo_app" is only the clip label; the copied content is the text argument.
        val clipData = ClipData.newPlainText("demo_app", text)
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clipData)
        // Pass an empty success message to copy without showing a toast.
        if (!TextUtils.isEmpty(success)) {
            ToastUtils.showShort(success)
        }
    }

    /**
     * 检查mic是否可用
     */
    fun validateMicAvailability(): Boolean {
        // Opens the microphone at 44100 Hz mono with a 44100-byte buffer; creating it does not
        // start capture.
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100)
        var isAvailable = true
        try {
            // A fresh recorder should be STOPPED, and any other state counts as unavailable.
            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                isAvailable = false
            }
            audioRecord.startRecording()
            // If startRecording did not reach RECORDING, the mic is taken to be held elsewhere or
            // blocked.
            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                isAvailable = false
                audioRecord.stop()
            }
            audioRecord.stop()
        } finally {
            // Release runs in finally so the native recorder is freed even if start or stop
            // throws.
            audioRecord.release()
        }
        return isAvailable
    }

    /**
     * 微信是否已安装
     */
    fun isWeiXinInstalledAndSupport(context: Activity): Boolean {
        // On newer Android versions the installed list only includes packages visible to this app,
        // so the result depends on the manifest's package visibility declarations.
        val pinfo = context!!.packageManager.getInstalledPackages(0)
        val pinfoSize = pinfo.size
        for (i in 0 until pinfoSize) {
            val pn = pinfo[i].packageName
            // Exact, case-sensitive match on the package name.
            if (!TextUtils.isEmpty(pn) && pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    /**
     * qq是否已安装
     */
    fun isQQInstalledAndSupport(context: Activity): Boolean {
        val pinfo = context!!.packageManager.getInstalledPackages(0)
        val pinfoSize = pinfo.size
        for (i in 0 until pinfoSize) {
            val pn = pinfo[i].packageName
            // Same scan as the WeChat check, with a different package name.
            if (!TextUtils.isEmpty(pn) && pn == "com.tencent.mobileqq") {
                return true
            }
        }
        return false
    }

    /**
     * 获取配置的单身浮屏时长
     */
    fun getConfigFloatingSingle(): Int {
        return try {
            // The stored default "-1" is below zero, so an unset key also falls back to 500.
            val floatingSingle = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_FLOATING_SINGLE, "-1")
            // A non-numeric stored value throws NumberFormatException, which is logged and mapped
            // to 500; for example "abc" gives 500 and "800" gives 800.
            val tmpFloatingSingle = Integer.parseInt(floatingSingle)
            if (tmpFloatingSingle < 0) 500 else tmpFloatingSingle
        } catch (e: Exception) {
            LogUtils.e(e)
            500
        }
    }

    /**
     * 获取配置的单身超声时长
     */
    fun getConfigFloatingSuper(): Int {
        return try {
            val floatingSuper = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_FLOATING_SUPER, "-1")
            val tmpFloatingSuper = Integer.parseInt(floatingSuper)
            // Same pattern as getConfigFloatingSingle with 3000 as the fallback for unset,
            // negative or unparsable values.
            if (tmpFloatingSuper < 0) 3000 else tmpFloatingSuper
        } catch (e: Exception) {
            LogUtils.e(e)
            3000
        }
    }

    /**
     * 获取配置的常驻浮屏时长
     */
    fun getConfigFloatingScreen(): Int {
        return try {
            val floatingScreen = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_FLOATING_SCREEN, "-1")
            val tmpFloatingScreen = Integer.parseInt(floatingScreen)
            // Same pattern with 1880 as the fallback.
            if (tmpFloatingScreen < 0) 1880 else tmpFloatingScreen
        } catch (e: Exception) {
            LogUtils.e(e)
            1880
        }
    }

    /**
     * 获取配置的砸蛋单身时长
     */
    fun getConfigHoneySingle(): Int {
        return try {
            // Here the stored default already equals the fallback, so an unset key yields 500
            // directly.
            val breakeggSingle = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_WINNING_SINGLE, "500")
            val tmpBreakeggSingle = Integer.parseInt(breakeggSingle)
            if (tmpBreakeggSingle < 0) 500 else tmpBreakeggSingle
        } catch (e: Exception) {
            LogUtils.e(e)
            500
        }
    }

    /**
     * 获取配置的砸蛋常驻时长
     */
    fun getConfigHoneySuper(): Int {
        return try {
            // Unset keys yield 1880; negative or unparsable values also fall back to 1880.
            val breakeggSuper = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_WINNING_SCREEN, "1880")
            val tmpBreakeggSuper = Integer.parseInt(breakeggSuper)
            if (tmpBreakeggSuper < 0) 1880 else tmpBreakeggSuper
        } catch (e: Exception) {
            LogUtils.e(e)
            1880
        }
    }

    /**
     * 获取配置的中奖浮屏时长
     */
    fun getConfigWinningSingle(): Int {
        return try {
            // Unset, negative or unparsable values all give 500.
            val honeySingle = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_SINGLE, "500")
            val tmpHoneySingle = Integer.parseInt(honeySingle)
            if (tmpHoneySingle < 0) 500 else tmpHoneySingle
        } catch (e: Exception) {
            LogUtils.e(e)
            500
        }
    }

    /**
     * 获取配置的中奖常驻浮屏时长
     */
    fun getConfigWinningScreen(): Int {
        return try {
            // Unset, negative or unparsable values all give 1880.
            val honeyScreen = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ROOM_HONEY_SCREEN, "1880")
            val tmpHoneyScreen = Integer.parseInt(honeyScreen)
            if (tmpHoneyScreen < 0) 1880 else tmpHoneyScreen
        } catch (e: Exception) {
            LogUtils.e(e)
            1880
        }
    }

    /**
     * 获取配置的砸蛋浮屏时长
     */
    fun getConfigHoneyScreen(): Int {
        return try {
            // Unset, negative or unparsable values all give 3000.
            val breakeggScreen = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_ALL_BREAKEGG, "3000")
            val tmpBreakeggScreen = Integer.parseInt(breakeggScreen)
            if (tmpBreakeggScreen < 0) 3000 else tmpBreakeggScreen
        } catch (e: Exception) {
            LogUtils.e(e)
            3000
        }
    }

    /**
     * 前往充值界面
     * @param context
     * @param roomID
     * @param half true：发送 TopUpEvent 事件。  false：打开充值页面
     */
    fun goChargeActivity(context: Context, roomID: String?, half: Boolean = false) {
        // The web flow opens the charge URL inside a generic fragment host and ignores both roomID
        // and half.
        if (AppSettings.BaseApplication.useWebCharge()) {
            (ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment)
                    ?.let {
                        val bundle = Bundle().apply {
                            putString("base_web_url", AppConfig.getChargeUrl())
                            putInt("base_web_show_close", 1)
                            putString("base_web_title","充值")
                        }
                        BaseFragmentActivity
                                .start(context, it.javaClass.name, bundle)
                    }
        } else {
            if (half) {
                // Posting TopUpEvent leaves it to subscribers to show the top-up UI in place, with
                // no new screen started here.
                EventBus.getDefault().post(TopUpEvent())
            } else {
                // This route is cast without a null check, so a missing or mistyped route throws
                // here.
                val fragment = ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as BaseFragment
                val bundle = Bundle().apply {
                    // roomID may be null and is stored as given under KEY_ROOM.
                    putString(ARouterConstants.MineCharge.KEY_ROOM, roomID)
                }
                BaseFragmentActivity
                        .start(context, fragment.javaClass.name, bundle)
            }
        }

    }

    fun generateDeviceId(context: Context): String {
        // A debug override takes precedence over both the stored and the generated id.
        if (!TextUtils.isEmpty(AppConfig.getDebugUserDeviceId())) {
            return AppConfig.getDebugUserDeviceId()
        }
        var deviceId = SPManager.getDeviceID()
        // Only generated when nothing is stored yet; the saved value makes later calls return the
        // same id.
        if (deviceId.isEmpty()) {
            var androidid = getAndroidID(context)
            androidid = androidid ?: ("" + DeviceIdFactory.getDeviceId(context))
            // The Android ID, or the DeviceIdFactory value, is joined with model and brand before
            // being passed to MD5Helper. When that id string is empty, a random UUID is used
            // instead, so the id then differs on every fresh install.
            deviceId = MD5Helper(if (androidid.isEmpty()) UUID.randomUUID().toString() + getDeviceName() + getBrandName() else androidid + getDeviceName() + getBrandName())
            SPManager.setDeviceID(deviceId)
        }
        return deviceId
    }
    fun getDeviceName(): String {
        return BaseTypeUtils.ensureStringValidate(Build.MODEL)
    }

    fun getBrandName(): String {
        val brandName = BaseTypeUtils.ensureStringValidate(Build.BRAND)
        // An empty brand gives "" here, so getData's "-" placeholder is never returned through
        // this path.
        return if (TextUtils.isEmpty(brandName)) "" else getData(brandName)
    }

    fun getData(data: String?): String {
        // Spaces become underscores, for example "Galaxy Note" becomes "Galaxy_Note"; null or
        // empty input gives "-".
        return if (data == null || data.isEmpty()) "-" else data.replace(" ", "_")
    }

    fun showVoiceTime(duration: Int): String {
        if (duration != 0) {
            // Divides duration by ten before splitting into minutes and seconds. For example, 1234
            // gives 123, which is 2 minutes 3 seconds, shown as "02:03".
            var ss = (duration.toDouble() / 10.0).toInt()
            val sss = (ss % 60).let {
                if (it >= 10) {
                    "$it"
                } else {
                    "0$it"
                }
            }
            // Minutes are not capped, so 100 or more minutes print with three digits, such as
            // "100:00".
            ss /= 60
            val ssss = ss.let {
                if (it >= 10) {
                    "$it"
                } else {
                    "0$it"
                }
            }
            return "$ssss:$sss"
        }
        return "00:00"
    }

    /**
     * 将数字转换为短码字符串。
     *
     * @param num 要转换的数字，小于等于 0 时返回 "0"。
     * @return 转换后的字符串表示。
     */
    fun getShortCode(num: Int): String {
        // Zero and negative numbers map to "0", so their sign and value are lost.
        if (num <= 0) {
            return "0"
        }

        val base62CharsLength = base62Chars.length
        val result = StringBuilder()
        var remainingId = num

        // 逐步将数字转换为字符串
        while (remainingId != 0) {
            // Takes base-62 digits least significant first and inserts each at the front. For
            // example, 62 gives digit 0 then 1, producing "10", and 61 gives "Z".
            val index = remainingId % base62CharsLength
            result.insert(0, base62Chars[index])
            remainingId /= base62CharsLength
        }

        return result.toString()
    }

    /**
     * 从短码字符串解析出原始数字。
     *
     * @param code 要解析的字符串。
     * @return 解析后的原始数字。
     */
    fun getNumber(code: String): Int {
        if (code.isEmpty()) {
            return 0
        }

        var decodedId = 0
        val length = code.length

        // 逐字符计算原始数字
        for (i in 0 until length) {
            val charIndex = code[i]
            val charValue = base62Chars.indexOf(charIndex)
            // Each character adds its index times 62 raised to its position from the right, so
            // "10" decodes to 1*62 + 0 = 62, the inverse of getShortCode.
            decodedId += (charValue * base62Chars.length.toDouble().pow(length - i - 1)).toInt()
        }

        return decodedId
    }

    fun getActivityOrNull(context: Context?): Activity? {
        return when(context) {
            is Activity -> context
            is ContextThemeWrapper -> if(context.baseContext is Activity) context.baseContext as Activity else null
            else -> null
        }
    }

    fun getBaseActivityOrNull(context: Context?): BaseActivity? {
        return when (context) {
            is BaseActivity -> context
            is ContextThemeWrapper -> if (context.baseContext is BaseActivity) context.baseContext as BaseActivity else null
            else -> null
        }
    }
    /**
     * Alphabet for the short codes: digits for 0-9, lowercase for 10-35 and uppercase for 36-61,
     * so its order defines every code and must not change.
     */
    private val base62Chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
}
