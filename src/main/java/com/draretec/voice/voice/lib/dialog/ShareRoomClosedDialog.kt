/*
 * Shows a translucent confirmation dialog. OK posts a CreateWatchRoomEvent on the default EventBus
 * and closes; cancel or a tap outside only closes it.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import com.draretec.voice.baselib.bean.CreateWatchRoomEvent
import com.draretec.voice.voice.lib.R
import org.greenrobot.eventbus.EventBus

class ShareRoomClosedDialog(context: Context) : AppCompatDialog(context, R.style.CommonTranslucentDialog) {

    /**
     * Lazy lookups only work once the layout is set, so they are first read after setContentView
     * in initView.
     */
    private val btnCancel: View? by lazy { findViewById<View>(R.id.btn_cancel) }
    private val btnOK: View? by lazy { findViewById<View>(R.id.btn_ok) }

    init {
        initView()
    }

    private fun initView() {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.share_movie_closed_dlg, null))
        setCanceledOnTouchOutside(true)

        btnCancel?.setOnClickListener { dismiss() }
        btnOK?.setOnClickListener{
            EventBus.getDefault().post(CreateWatchRoomEvent())
            dismiss()
        }

        // Every close path, including OK after posting, runs this and finishes the owner activity
        // if one was set; when none was set, nothing finishes.
        this.setOnDismissListener {
            ownerActivity?.finish()
        }
    }
}
