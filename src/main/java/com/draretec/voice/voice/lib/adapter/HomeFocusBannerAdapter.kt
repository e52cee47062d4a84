package com.draretec.voice.voice.lib.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * 首页焦点图：多于一张时可无限左右滑动（位置对张数取余）；点击网页地址打开网页，否则按房间 id 进房
 */
class HomeFocusBannerAdapter(private val list: List<HomeFocusBean>, private val activity: Activity) : PagerAdapter() {

    override fun getCount(): Int = if (list.size > 1) Int.MAX_VALUE else list.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val focus = list[position % list.size]
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.showImg(focus.img, imageView)
        imageView.setOnClickListener { open(focus) }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    private fun open(focus: HomeFocusBean) {
        val jump = focus.jump
        if (jump.startsWith("http")) {
            (ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment)?.let {
                BaseFragmentActivity.start(activity, it::class.java.name, Bundle().apply {
                    putString("base_web_url", jump)
                    putString("base_web_title", focus.title)
                })
            }
        } else if (jump.isNotEmpty()) {
            ChatRoomActivity.enterRoom(jump, VoiceService.FROM_MAIN_RESUME)
        }
    }
}
