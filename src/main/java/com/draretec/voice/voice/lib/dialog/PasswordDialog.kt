package com.draretec.voice.voice.lib.dialog

import android.app.Activity
import android.support.v7.app.AppCompatDialog
import android.text.InputType
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.util.DensityUtils

/**
 * 进入上锁房间时输入房间密码
 */
class PasswordDialog(activity: Activity) : AppCompatDialog(activity) {

    private var mCallback: Callback? = null
    private val mInput = EditText(activity)

    init {
        val padding = DensityUtils.dp2px(20f)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(activity).apply {
            text = "请输入房间密码"
            gravity = Gravity.CENTER
            textSize = 16f
        })
        mInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        mInput.setSingleLine(true)
        root.addView(mInput)
        root.addView(Button(activity).apply {
            text = "进入房间"
            setOnClickListener {
                val password = mInput.text.toString().trim()
                // 密码为空时不提交
                if (password.isNotEmpty()) {
                    mCallback?.onEnter(password)
                    dismiss()
                }
            }
        })
        setContentView(root)
        setCanceledOnTouchOutside(false)
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    interface Callback {
        fun onEnter(v: String)
    }
}
