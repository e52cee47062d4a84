/*
 * Supports an update flow that downloads a file into a local directory and installs it. getApkFile
 * and isDownLoadAPk both build the local path from the download URL's last segment, appended to a
 * directory that getApkLocalPath creates on demand. install hands that file to the system package
 * installer. isInstallApk and isApplicationAvilible read package names from an archive or from the
 * installed apps. isDownLoadAPk adds no separator between directory and name, so callers pass
 * directory paths that end with "/", as APK_PTAH does.
 */
package com.draretec.voice.voice.lib.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.draretec.voice.baselib.AppSettings.BaseApplication
import com.draretec.voice.baselib.util.LogUtils
import java.io.File

object FileUtils {
    /**
     * Evaluated once, when the object is first accessed; the trailing slash lets file names be
     * appended directly.
     */
    val APK_PTAH = BaseApplication.INSTANCE.externalCacheDir.absolutePath + "/syapk/"
    val UPDATE_PATH = "update/"
    val SILENCE_PATH = "silence/"
    private val TAG = FileUtils::class.java.simpleName

    /**
     * 获取文件名
     */
    fun getFilename(url: String): String {
        // Takes everything after the last "/", e.g. "dl/app/v2.apk" gives "v2.apk"; with no slash,
        // lastIndexOf returns -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * 确保某目录是存在的
     */
    fun getApkLocalPath(filePath: String): File {
        val file = File(filePath)
        if (!file.exists()) {
            // Creates missing parent directories too; the result of mkdirs is not checked.
            file.mkdirs()
        }
        return file
    }

    /**
     * 删除全部文件
     */
    fun deleteFile(filePath: String) {
        val file = File(filePath)
        LogUtils.e("SyAutoUpdateLoader", "${file.path}-----${file.exists()}----${file.isDirectory}")
        if (file.exists() && file.isDirectory) {
            // Only direct children are removed and the directory itself stays; File.delete does
            // not remove a subdirectory that still has contents.
            file.listFiles().forEach {
                LogUtils.d("SyAutoUpdateLoader", it.absolutePath)
                it.delete()
            }
        }
    }

    /**
     *返回路径与文件名 + 下载的文件名
     */
    fun getApkFile(apkUrl: String, filePath: String): File {
        // The directory is created here, but the file itself is not.
        return File("${getApkLocalPath(filePath).path}/${getFilename(apkUrl)}")//确保某目录是存在的 + "/" + 下载的文件名
    }

    /**
     * 判断是否下载过目标文件
     */
    fun isDownLoadAPk(apkUrl: String, filePath: String): Boolean {
        val filename = getFilename(apkUrl)//下载的文件名
        // The name is appended directly, so filePath must end with "/" to match the path
        // getApkFile builds.
        val file = File(filePath + filename)
        if (file.exists()) {
            return true
        }
        return false
    }

    /**
     * 安装APK
     */
    fun install(activity: Context, filePath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(filePath)
        val type = "application/vnd.android.package-archive"
        // A new task is required when the Context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From API 24, file URIs cannot be passed to other apps, so a FileProvider content URI
        // with the package name as authority is used, and read access is granted.
        if (Build.VERSION.SDK_INT >= 24) {
            val uri = FileProvider.getUriForFile(activity, activity.packageName, file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        activity.startActivity(intent)
    }

    /**
     * 读取安装包的包名，读取失败时返回空串
     */
    fun isInstallApk(activity: Context, filePath: String): String {
        LogUtils.e(filePath)
        val packageArchiveInfo = activity.packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
        // getPackageArchiveInfo returns null when the archive cannot be parsed, which gives "".
        return packageArchiveInfo?.packageName ?: ""
    }

    fun isApplicationAvilible(context: Context, appPackageName: String): Boolean {
        val packageManager = context.packageManager
        // Flag 0 requests only basic info, and the list is scanned linearly for an exact name
        // match.
        val packageInfos = packageManager.getInstalledPackages(0)
        if (packageInfos != null) {
            for (i in 0 until packageInfos.size) {
                if (appPackageName == packageInfos[i].packageName) {
                    return true
                }
            }
        }
        return false
    }
}
