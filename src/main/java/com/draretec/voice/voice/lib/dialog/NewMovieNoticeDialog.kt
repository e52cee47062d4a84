/*
 * Shows a new-movie image in a dialog and, when the image is tapped, routes by the movie's jump
 * type to a web page, a chat room or room creation before closing. The views are built from the
 * init block, and the lazy view lookups resolve only after setContentView has run. Tapping the
 * close view or outside the dialog dismisses it.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.CheckNewMovieBean
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

class NewMovieNoticeDialog(context: Context, private val mMovie: CheckNewMovieBean): AppCompatDialog(context, R.style.CommonTranslucentDialog) {

    /**
     * Lazy, so findViewById runs on first access, which initView makes only after setting the
     * content view.
     */
    private val mFlimClose: View? by lazy {
        findViewById<View?>(R.id.dlg_newmovie_close)
    }

    private val mFilmContent: ImageView? by lazy {
        findViewById<ImageView?>(R.id.newmovie_container)
    }

    init {
        initView()
    }

    private fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_new_movie_dlg, null))
        setCanceledOnTouchOutside(true)
        mFlimClose?.setOnClickListener {
            dismiss()
        }

        mFilmContent?.setOnClickListener {
            val jump_link = mMovie.jump_link
            when(mMovie.jump_type) {
                1 -> {//web url
                    (ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment)?.let {
                        // The routed fragment instance is used only for its class name. If routing
                        // yields nothing, no page opens but the dialog still closes.
                        BaseFragmentActivity.start(context, it::class.java.name, Bundle().apply {
                            putString("base_web_url", jump_link)
                            putString("base_web_title", "新影片提醒")
                        })
                    }
                }
                2 -> { //isRoom
                    // A null link is passed as an empty string.
                    ChatRoomActivity.enterRoom(jump_link ?: "", "new_movie_notice")
                }
                3 -> {//goto create
                    // The fallback route runs only when this view is absent. A found but detached
                    // button does nothing.
                    findViewById<View?>(R.id.btn_create_movie)?.let {
                        if (it.isAttachedToWindow) {
                            it.performClick()
                        }
                    } ?: ARouter.getInstance().build("/voice/RoomCreateActivity")
                            .withInt(ARouterConstants.RoomType.ROOM_TYPE, ARouterConstants.RoomType.ROOM_TYPE_GAME)
                            .navigation()
                }
            }
            // Runs for every jump type, including unmatched values.
            dismiss()
        }

        val image = mMovie.image
        // The layout must contain newmovie_container, or the non-null assertion throws.
        ImageLoader.showImgWithOptions(image, mFilmContent!!, R.drawable.iv_transparent, fitCenter = true)
    }
}
