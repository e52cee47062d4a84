/*
 * Reports network connectivity from the ConnectivityManager of the context held by
 * AppContextHolder, and reads a device MAC address. The connection checks look at the mobile and
 * Wi-Fi NetworkInfo entries, while getNetworkType maps the active network to a NETTYPE_ code.
 * getMacAddress tries sources in order, stopping at the first that yields a value: WifiInfo (below
 * API 23 only), then the wlan0 sysfs file read through a shell cat, then the eth0 sysfs file.
 * getWifiMac instead walks the NetworkInterface list for wlan0 and formats its bytes with
 * MacFormatter.
 */
package com.draretec.voice.baselib.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.AppSettings.AppContextHolder
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import kotlin.jvm.JvmStatic

@Suppress("unused")
object NetworkUtil {

    const val NETTYPE_WIFI = 0x01

    const val NETTYPE_CMNET = 0x02
    const val NETTYPE_CMWAP = 0x03
    const val NETTYPE_MOBILE = 0x04

    /** Same as netIsConnected (the moment detail calls it by this name). */
    @JvmStatic
    fun isConnected(): Boolean = netIsConnected()

    /**
     * 网络是否连接
     */
    @JvmStatic
    fun netIsConnected(): Boolean {
        val cm = AppContextHolder.appContext.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val mMobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)


        // A type whose NetworkInfo is null counts as not connected, so either radio being
        // connected is enough to return true.
        return mMobileNetworkInfo != null && mMobileNetworkInfo.isConnected || mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected

    }

    /**
     * 获取当前的网络类型
     */
    @JvmStatic
    fun getNetworkType(): Int {
        val cm = AppContextHolder.appContext.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = cm.activeNetworkInfo

        // Returns 0 when there is no active network, when it is unavailable, or when its type is
        // neither Wi-Fi nor mobile, such as Ethernet. NETTYPE_CMNET and NETTYPE_CMWAP are never
        // produced here.
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isAvailable) {
                when (activeNetworkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> return NETTYPE_WIFI
                    ConnectivityManager.TYPE_MOBILE -> return NETTYPE_MOBILE
                }
            }
            return 0
        } else {
            return 0
        }
    }

    /**
     * 若没有网络，toast提示
     *
     * @return 判断网络状态，包括wifi和手机网络
     */
    @JvmStatic
    fun isNetNotConnectedShowToast(): Boolean {
        val cm = AppContextHolder.appContext.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isNetConnect = false

        val mMobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        // Uses the same rule as netIsConnected. The toast appears only when this is false, and the
        // flag is returned either way.
        isNetConnect = mMobileNetworkInfo != null && mMobileNetworkInfo.isConnected || mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected

        if (!isNetConnect) {
            // 提醒用户没网络
            ToastUtils.showShort(AppContextHolder.appContext.getString(R.string.network_error_retry))
        }

        return isNetConnect
    }


    /**
     * A null context gives null. Otherwise the context is not used, and "" is returned when no
     * wlan0 address could be formatted.
     */
    fun getWifiMac(context: Context?): String? {

        if (context == null) {
            return null
        }

        var macAddress = getMachineHardwareAddress()
        if (macAddress !== null) {
            return macAddress
        }

        return ""
    }

    private fun getLocalMacAddressFromWifiInfo(context: Context?): String? {
        if (context == null) {
            return null
        }
        var mac: String? = null

        // Without ACCESS_WIFI_STATE this yields "", which getMacAddress treats like null through
        // TextUtils.isEmpty and so moves on to the next source.
        if (isAccessWifiStateAuthorized(context)) {
            val wifiMgr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiMgr.connectionInfo

            if (null != wifiInfo) {
                mac = wifiInfo.macAddress
            }
        } else {
            mac = ""
        }

        return mac
    }

    fun getMacAddress(context: Context?): String? {

        // Android 6.0 之前（不包括6.0）
        if (Build.VERSION.SDK_INT < 23) {
            // WifiInfo is consulted only below API 23, and a non-empty result ends the lookup
            // there.
            val cache = getLocalMacAddressFromWifiInfo(context)

            if (!TextUtils.isEmpty(cache)) {
                return cache
            }
        }

        var macAddress = ""
        var pp: Process? = null
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
            val ir = InputStreamReader(pp.inputStream)
            val input = LineNumberReader(ir)

            // 只取第一行非空输出
            var str: String? = ""
            // The first line read ends the loop, even if it is blank after trimming. At end of
            // stream str becomes null and macAddress stays "", which sends control to the eth0
            // fallback.
            while (null != str) {
                str = input.readLine()
                if (str != null) {
                    macAddress = str.trim()
                    break
                }
            }
        } catch (ex: Exception) {
            LogUtils.e("----->NetInfoManager", "getMacAddress:$ex")
        } finally {
            // Runs whether or not reading failed, so the stream is closed and the child process is
            // destroyed on every path.
            runCatching { pp?.inputStream?.close() }
            pp?.destroy()
        }

        // 如果上面能根据比较可靠的方法获取MacAddress直接返回
        // 否则继续执行下面低效率方法
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress
        } else {
            try {
                val macStr = loadFileAsString("/sys/class/net/eth0/address")
                // Keeps 17 characters, the length of six hex pairs joined by five colons, so
                // "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF". An unreadable file gives
                // null, and content shorter than 17 characters throws in substring, which lands in
                // the catch below and returns "".
                return if (macStr != null) macStr.uppercase().substring(0, 17) else null
            } catch (io: Exception) {
                io.printStackTrace()
                LogUtils.e("----->NetInfoManager", "getMacAddress:$io")
                return macAddress
            }

        }


    }

    private fun isAccessWifiStateAuthorized(context: Context?): Boolean {
        return if (context != null
            && context!!.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else false
    }

    private fun loadFileAsString(fileName: String): String? {
        var line = try {
            val f = FileReader(fileName)
            val content = loadReaderAsString(f)
            f.close()
            content
        } catch (ex: Exception) {
            // Any failure while opening or reading the file gives null instead of throwing.
            null
        }

        return line
    }

    @Throws(IOException::class)
    private fun loadReaderAsString(reader: java.io.Reader): String {

        val sb = StringBuilder()
        // Reads in 4096-character chunks until read returns -1 at end of input.
        val buf = CharArray(4096)// 4K
        var len = reader.read(buf)
        while (len >= 0) {
            sb.append(buf, 0, len)
            len = reader.read(buf)
        }
        return sb.toString()
    }

    private fun getMachineHardwareAddress(): String? {
        var interfaces: Enumeration<NetworkInterface>? = null
        try {
            interfaces = NetworkInterface.getNetworkInterfaces()
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        if (interfaces == null) {
            return null
        } else {

            var macAddress: String? = null

            // macAddress stays null until the wlan0 interface is reached, so the loop keeps going
            // until then. A SocketException from hardwareAddress is printed and that interface is
            // skipped.
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                try {
                    if (networkInterface.name == "wlan0") {
                        macAddress = MacFormatter.format(networkInterface.hardwareAddress)
                    }

                    if (macAddress != null) {
                        return macAddress
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

            }

            return macAddress
        }
    }

}
