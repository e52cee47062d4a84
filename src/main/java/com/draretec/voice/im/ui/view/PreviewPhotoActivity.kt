package com.draretec.voice.im.ui.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.im.R

/**
 * 发送前预览一张照片（extra localUrl）。发送：结果 3 带回 localUrl；重选：结果 4（来自相册，requestCode 1）
 * 或 5（来自相机）
 */
class PreviewPhotoActivity : BaseActivity() {

    override fun provideLayout() = R.layout.im_activity_preview_photo

    override fun useStateLayout() = false

    override fun initView() {
        val localUrl = intent.getStringExtra("localUrl")
        ImageLoader.showImg(localUrl, findViewById<ImageView>(R.id.im_preview_image))
        findViewById<View>(R.id.im_preview_send).setOnClickListener {
            setResult(3, Intent().putExtra("localUrl", localUrl))
            finish()
        }
        findViewById<View>(R.id.im_preview_again).setOnClickListener {
            setResult(if (intent.getIntExtra("requestCode", 0) == 1) 4 else 5)
            finish()
        }
    }
}
