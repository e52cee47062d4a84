package com.draretec.voice.voice.lib.utils

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 静默下载完整版 APP：允许时在后台下载安装包（地址为配置项 android_address），下载好且未安装时提示安装
 */
object SilentDownloadUtils {

    private const val KEY_APK_URL = "android_address"

    private var enabled = false
    private var shown = false
    private var downloadTask: Disposable? = null

    fun setEnabled(isOpen: Boolean) {
        enabled = isOpen
    }

    fun start() {
        val context = AppSettings.getApp()
        if (isDownloadable(context)) {
            download(context)
        }
    }

    private fun apkUrl(): String = SPManager.getKeyValue(KEY_APK_URL, "")

    private fun apkPath(): String = FileUtils.APK_PTAH + FileUtils.SILENCE_PATH

    fun isDownloadable(context: Context): Boolean {
        val url = apkUrl()
        return enabled && url.startsWith("http") && downloadTask == null && !FileUtils.isDownLoadAPk(url, apkPath())
    }

    /**
     * 先写临时文件，下载完再改名，半截的文件不会被当成安装包
     */
    fun download(context: Context) {
        val url = apkUrl()
        val target = FileUtils.getApkFile(url, apkPath())
        downloadTask = Observable.fromCallable {
            val temp = File(target.path + ".tmp")
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    throw IllegalStateException("download failed: ${response.code()}")
                }
                temp.outputStream().use { body.byteStream().copyTo(it) }
            }
            temp.renameTo(target)
        }.subscribeOn(Schedulers.io()).subscribe({
            downloadTask = null
        }, {
            downloadTask = null
            LogUtils.e("SilentDownloadUtils", it.message)
        })
    }

    /**
     * 安装包已下载、包名可读且该 APP 未安装，并且本次启动还没提示过
     */
    fun needShow(context: Context): Boolean {
        val url = apkUrl()
        if (shown || url.isEmpty() || !FileUtils.isDownLoadAPk(url, apkPath())) {
            return false
        }
        val packageName = FileUtils.isInstallApk(context, FileUtils.getApkFile(url, apkPath()).path)
        return packageName.isNotEmpty() && !FileUtils.isApplicationAvilible(context, packageName)
    }

    fun show(activity: Activity) {
        show(activity, null)
    }

    private fun show(activity: Activity, onClose: (() -> Unit)?) {
        shown = true
        AlertDialog.Builder(activity)
                .setMessage("完整版已下载完成，是否立即安装？")
                .setPositiveButton("安装") { _, _ ->
                    FileUtils.install(activity, FileUtils.getApkFile(apkUrl(), apkPath()).path)
                }
                .setNegativeButton("取消", null)
                .setOnDismissListener { onClose?.invoke() }
                .show()
    }

    /**
     * 进房前的检查：需要提示时先提示安装
     */
    fun needCheck(context: Context): Boolean = needShow(context)

    /**
     * 提示关闭后再继续进房；needPassword 为 false 时是开播端，继续前同样先提示
     */
    fun check(activity: Activity, needPassword: Boolean, next: () -> Unit) {
        LogUtils.d("SilentDownloadUtils", "check before entering room, needPassword=$needPassword")
        show(activity, next)
    }
}
