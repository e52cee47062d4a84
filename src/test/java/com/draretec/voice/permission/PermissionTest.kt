package com.draretec.voice.permission

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionTest : AppTest() {

    private fun activity(): WebActivity {
        // The device's settings app answers the app-details page
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)), ResolveInfo())
        return Robolectric.buildActivity(WebActivity::class.java).setup().get()
    }

    private fun startedActions(activity: WebActivity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    /** Answers the system permission request the activity made last. */
    private fun answer(activity: WebActivity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun grantedPermissionsRunTheAction() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var ran = false
        LePermissionUtilsSimple.checkCameraPermission(activity()) { ran = true }
        assertTrue(ran)
    }

    @Test
    fun refusedPermissionsToastAndOpenTheAppSettings() {
        val activity = activity()
        var ran = false
        LePermissionUtilsSimple.checkCameraAndReadWritePermission(activity) { ran = true }
        answer(activity, granted = false)

        assertFalse(ran)
        assertEquals("请在设置中允许存储权限和相机权限", ShadowToast.getTextOfLatestToast())
        assertTrue(Settings.ACTION_APPLICATION_DETAILS_SETTINGS in startedActions(activity))
    }

    @Test
    fun refusedAudioRunsTheFallbackAndOpensSettingsOnlyWhenAsked() {
        val activity = activity()
        var failed = 0
        LePermissionUtilsSimple.checkAudioPermission(activity, msg = "需要麦克风", success = {}, fail = { failed++ })
        answer(activity, granted = false)
        assertEquals(1, failed)
        assertEquals("需要麦克风", ShadowToast.getTextOfLatestToast())
        assertFalse(Settings.ACTION_APPLICATION_DETAILS_SETTINGS in startedActions(activity))
    }

    @Test
    fun refusalReportNamesTheDeniedPermission() {
        val activity = activity()
        var report: PermissionsReport? = null
        val listener = object : PermissionsListener {
            override fun onPermissionsChecked(checked: PermissionsReport) {
                report = checked
            }
        }
        PermissionRequester.with(activity).permissions(Manifest.permission.RECORD_AUDIO).listener(listener).request()
        answer(activity, granted = false)

        assertFalse(report!!.isAllGranted)
        // No rationale is due after this refusal: the user chose "don't ask again"
        val denied = report!!.denied.single()
        assertEquals(Manifest.permission.RECORD_AUDIO, denied.permissionName)
        assertTrue(denied.isPermanentlyDenied)

        // An interrupted request comes back with no answers: it grants nothing
        report = null
        PermissionRequester.with(activity).permissions(Manifest.permission.CAMERA).listener(listener).request()
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())
        assertFalse(report!!.isAllGranted)
    }

    @Test
    fun noPermissionDialogShowsTheTipsAndGoesOn() {
        var next = 0
        val dialog = NoPermissionDialog(activity())
        dialog.setPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        dialog.setNextListener(View.OnClickListener { next++ })
        dialog.show()

        val tips = dialog.findViewById<TextView>(R.id.dialog_desc).text.toString()
        assertTrue(tips.contains("相机") && tips.contains("麦克风"))
        dialog.findViewById<View>(R.id.dialog_next).performClick()
        assertEquals(1, next)
        assertFalse(dialog.isShowing)
    }
}
