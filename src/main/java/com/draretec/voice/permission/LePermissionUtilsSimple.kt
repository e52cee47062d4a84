/*
 * Wraps PermissionRequester with ready-made camera, storage and audio permission checks, each
 * running the caller's success callback only when the request comes back fully granted. Every
 * check builds a request for its permission set, attaches a listener and calls request(). The
 * result arrives later in onPermissionsChecked, which logs the report and then either runs success
 * or reacts to the denial. The camera checks add a second test below Android 6.0, where the back
 * camera is actually opened to confirm access. On denial, the camera and storage checks always
 * open the app's system detail screen, while the audio check does so only when asked.
 */
package com.draretec.voice.permission

import android.Manifest
import android.hardware.Camera
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils

object LePermissionUtilsSimple {

    /**
     * Requests write storage, camera and read storage together. Success runs only if all three are
     * granted and, below Android 6.0, the back camera can really be opened. Otherwise a toast asks
     * for storage and camera access and the app detail settings screen is opened.
     */
    fun checkCameraAndReadWritePermission(activity: FragmentActivity, success: () -> Unit) {
        PermissionRequester.with(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .listener(object : PermissionsListener {
                    override fun onPermissionsChecked(report: PermissionsReport) {
                        LogUtils.log("onPermissionsChecked $report ")
                        if (report.isAllGranted && isReallyPermittedUnderMashMellow()) {
                            success()
                        } else {
                            Toast.makeText(activity, "请在设置中允许存储权限和相机权限", Toast.LENGTH_SHORT).show()
                            AppUtil.gotoAppDetail(activity)
                        }
                    }
                }).request()
    }

    /**
     * Same flow as the three-permission check but without read storage, so the outcome depends
     * only on write storage and camera.
     */
    fun checkCameraPermission(activity: FragmentActivity, success: () -> Unit) {
        PermissionRequester.with(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .listener(object : PermissionsListener {
                    override fun onPermissionsChecked(report: PermissionsReport) {
                        LogUtils.log("onPermissionsChecked $report ")
                        if (report.isAllGranted && isReallyPermittedUnderMashMellow()) {
                            success()
                        } else {
                            Toast.makeText(activity, "请在设置中允许存储权限和相机权限", Toast.LENGTH_SHORT).show()
                            AppUtil.gotoAppDetail(activity)
                        }
                    }
                })
                .request()
    }


    /**
     * No camera probe is done here, since only write storage is requested.
     */
    fun checkStoragePermission(activity: FragmentActivity, success: () -> Unit) {
        PermissionRequester.with(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .listener(object : PermissionsListener {
                    override fun onPermissionsChecked(report: PermissionsReport) {
                        LogUtils.log("onPermissionsChecked $report ")
                        if (report.isAllGranted) {
                            success()
                        } else {
                            Toast.makeText(activity, "请在设置中允许存储权限", Toast.LENGTH_SHORT).show()
                            AppUtil.gotoAppDetail(activity)
                        }
                    }
                })
                .request()
    }

    /**
     * msg is the toast text shown on denial, and toConfig chooses whether the settings screen is
     * also opened. fail runs after the toast in both cases, so a caller can be redirected and
     * still react. No camera probe is done.
     */
    fun checkAudioPermission(activity: FragmentActivity,
                             msg: String = "没有权限，请在设置中允许",
                             toConfig: Boolean = false,
                             success: () -> Unit,
                             fail: () -> Unit = {}) {
        PermissionRequester.with(activity)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .listener(object : PermissionsListener {
                    override fun onPermissionsChecked(report: PermissionsReport) {
                        LogUtils.log("onPermissionsChecked $report ")
                        if (report.isAllGranted) {
                            success()
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                            if (toConfig) {
                                AppUtil.gotoAppDetail(activity)
                            }
                            fail()
                        }
                    }
                })
                .request()
    }

    /**
     * 安卓6.0以下权限检查结果不一定可靠，尝试打开后置摄像头来确认是否真的能使用相机。
     */
    private fun isReallyPermittedUnderMashMellow(): Boolean {
        var result = true
        // On Android 6.0 and later this block is skipped and true is returned, trusting the
        // report.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val cameraInfo = Camera.CameraInfo()
            // Only the first back-facing camera is probed. With no back camera the loop ends and
            // true is returned.
            for (i in 0..Camera.getNumberOfCameras() - 1) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    val cameraStatus = try {
                        Camera.open(i)
                    } catch (e: Exception) {
                        // An exception from open, as when the system blocks camera access, counts
                        // as not permitted.
                        return false
                    }
                    if (cameraStatus == null) {
                        result = true
                    } else {
                        // The probe releases the camera so the caller's own code can open it after
                        // success.
                        cameraStatus.release()
                    }
                    break
                }
            }
        }
        return result
    }
}
