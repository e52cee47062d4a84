/*
 * A non-cancelable dialog that shows missing permissions as HTML text and runs a caller's listener
 * from its next button. The setters may be called before or after the dialog is created. They
 * store the listener and tips in fields and write them to views only if the layout already exists,
 * and onCreate then re-applies whatever was stored. Tapping next dismisses the dialog before the
 * listener runs.
 */
package com.draretec.voice.permission

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.TextView

class NoPermissionDialog(context: Context) : Dialog(context, R.style.rp_permissionDialogStyle) {
    private var nextListener: View.OnClickListener? = null
    private var noPermissionTips: String? = null

    /**
     * Before onCreate sets the layout, findViewById yields null, so the binding is skipped here
     * and done later in onCreate from the stored field.
     */
    fun setNextListener(listener: View.OnClickListener) {
        nextListener = listener
        val next = findViewById<TextView>(R.id.dialog_next)
        next?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                nextListener?.onClick(view)
            }
        })
    }

    /**
     * The tips built by PermissionTipsBuilder are kept in a field so onCreate can show them if the
     * view does not exist yet.
     */
    fun setPermission(vararg permission: String) {
        noPermissionTips = PermissionTipsBuilder.buildTips(context, *permission)
        findViewById<TextView>(R.id.dialog_desc)?.text = Html.fromHtml(noPermissionTips)
    }

    /**
     * 需要拒绝的权限tips
     */
    fun setPermission(permission: List<String>) {
        noPermissionTips = PermissionTipsBuilder.buildTips(context, permission)
        findViewById<TextView>(R.id.dialog_desc)?.text = Html.fromHtml(noPermissionTips)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rp_dialog_no_permission)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.let {
            val params = it.attributes
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Integer division comes first, so a 1080-pixel-wide screen gives 270 * 3 = 810, and a
            // 1081-pixel one also gives 810.
            params.width = displayMetrics.widthPixels / 4 * 3
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

        findViewById<TextView>(R.id.dialog_next)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                nextListener?.onClick(view)
            }
        })

        // Tips are applied only when a setPermission call came before creation. Otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(noPermissionTips)) {
            findViewById<TextView>(R.id.dialog_desc)?.text = Html.fromHtml(noPermissionTips)
        }

    }
}
