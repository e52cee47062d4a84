/*
 * A full-width, transparent dialog that previews one photo and offers a delete button. The views
 * are inflated and bound from init, so setPhotoImage and setCallback work right after
 * construction. onCreate then removes the window padding and stretches the window to match the
 * parent's width. Tapping the photo area dismisses the dialog. Tapping delete only forwards the
 * delete view to the Callback.
 */
package com.draretec.voice.baselib.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.ImageLoader

class EditPhotoDialog(context: Context) : AppCompatDialog(context) {

    private lateinit var photoImage: ImageView
    private lateinit var deleteImage: ImageView
    private lateinit var photoLayout: RelativeLayout

    private var callback: Callback? = null

    init {
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the default decor padding so the MATCH_PARENT width below reaches the screen
        // edges.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // The attributes are assigned back, which is how the window picks up the new width.
        window.attributes = layoutParams
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_edit_photo, null)
        photoImage = root.findViewById(R.id.dialog_iv_photo)
        deleteImage = root.findViewById(R.id.dialog_iv_delete)
        photoLayout = root.findViewById(R.id.dialog_rl_photo)

        photoLayout.setOnClickListener { dismiss() }
        // The dialog stays open after delete; with no callback set, the tap does nothing.
        deleteImage.setOnClickListener { callback?.onDeleteClick(deleteImage) }

        setContentView(root)
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setPhotoImage(photoPath: String) {
        // All four corners are rounded with radius argument 3; this loads into the view bound in
        // init.
        ImageLoader.showRoundedTagImg(photoPath, photoImage, 3, allCorners = true)
    }

    interface Callback {
        fun onDeleteClick(view: View)
    }
}
