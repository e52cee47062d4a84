/*
 * Shows a bottom sheet with five text options, and every click passes the clicked view to one
 * optional Callback. The layout is inflated and wired once during construction. The video and
 * audio rows are shown or hidden from the constructor flags each time the sheet attaches to a
 * window. No listener dismisses the sheet, so the callback must tell the options apart by view and
 * close the dialog itself.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.R

class IconSelectBottomSheet(context: Context, private val hasVideo: Boolean = false, private val hasAudio: Boolean = false) : BottomSheetDialog(context) {

    init {
        initView()
    }

    private lateinit var mAudio: TextView
    private lateinit var mCamera: TextView
    private lateinit var mVideo: TextView
    private lateinit var mPhoto: TextView
    private lateinit var mCancel: TextView
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_icon_select, null)
        mAudio = view.findViewById(R.id.icon_select_audio)
        mCamera = view.findViewById(R.id.icon_select_camera)
        mVideo = view.findViewById(R.id.icon_select_video)
        mPhoto = view.findViewById(R.id.icon_select_photo)
        mCancel = view.findViewById(R.id.icon_select_cancel)

        // Each listener reads mCallback at click time, so a callback set after construction still
        // receives clicks.
        mVideo.setOnClickListener {
            mCallback?.onTVClick(mVideo)
        }

        mAudio.setOnClickListener {
            mCallback?.onTVClick(mAudio)
        }

        mCamera.setOnClickListener {
            mCallback?.onTVClick(mCamera)
        }

        mPhoto.setOnClickListener {
            mCallback?.onTVClick(mPhoto)
        }
        mCancel.setOnClickListener {
            mCallback?.onTVClick(mCancel)
        }
        setContentView(view)
        setCanceledOnTouchOutside(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs after setContentView has installed the layout, so both containers can be
        // found; with both flags at their default of false, both rows end up GONE.
        val mVideoLayout = findViewById<LinearLayout>(R.id.item_video_container)
        if(hasVideo){
            mVideoLayout.visibility = View.VISIBLE
        }else{
            mVideoLayout.visibility = View.GONE
        }

        val mAudioLayout = findViewById<LinearLayout>(R.id.item_audio_container)
        if(hasAudio){
            mAudioLayout.visibility = View.VISIBLE
        }else{
            mAudioLayout.visibility = View.GONE
        }
    }

    /**
     * This initializer runs after the init block, so only a setCallback call made after
     * construction can set it.
     */
    private var mCallback: Callback? = null


    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    interface Callback {
        fun onTVClick(view: View)
    }
}
