package com.draretec.voice.voice.lib.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draretec.voice.baselib.util.ImageLoader

/**
 * 个人主页顶部图片：多于一张时可无限滑动（位置对张数取余）；视频封面点开播放对应视频
 */
class EditPersonBannerAdapter(
    private val context: Context,
    private val urls: List<String>,
    videoImg1: String, videoUrl1: String,
    videoImg2: String, videoUrl2: String,
    videoImg3: String, videoUrl3: String
) : PagerAdapter() {

    /**
     * 封面地址 -> 视频地址
     */
    private val videos = mapOf(videoImg1 to videoUrl1, videoImg2 to videoUrl2, videoImg3 to videoUrl3)
            .filter { it.key.isNotEmpty() && it.value.isNotEmpty() }

    override fun getCount(): Int = if (urls.size > 1) urls.size * 200 else urls.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val url = urls[position % urls.size]
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.showImg(url, imageView)
        videos[url]?.let { video ->
            imageView.setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video), "video/*"))
            }
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
