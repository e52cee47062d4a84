package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * 贡献榜前三名头像与"更多"箭头（chatroom_board_more）；点头像或箭头回调监听者
 */
class ChatRoomBoardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val avatars = List(3) { ImageView(context) }
    private var mUsers: List<SyUserBean> = emptyList()
    private var mListener: ChatRoomBoardItemListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = DensityUtils.dp2px(32f)
        avatars.forEachIndexed { index, imageView ->
            val params = LayoutParams(size, size)
            params.rightMargin = DensityUtils.dp2px(6f)
            imageView.setOnClickListener { mUsers.getOrNull(index)?.let { mListener?.onItemClick(it, index) } }
            addView(imageView, params)
        }
        val more = ImageView(context)
        more.id = R.id.chatroom_board_more
        more.setOnClickListener { mListener?.onMoreClick() }
        addView(more, LayoutParams(DensityUtils.dp2px(16f), DensityUtils.dp2px(16f)))
    }

    /**
     * 没有数据时不显示头像
     */
    fun setData(list: List<SyUserBean>?) {
        mUsers = list ?: emptyList()
        avatars.forEachIndexed { index, imageView ->
            val user = mUsers.getOrNull(index)
            imageView.visibility = if (user == null) View.GONE else View.VISIBLE
            user?.let { ImageLoader.showCircleImg(it.avatar_imgurl, imageView) }
        }
    }

    fun setOnItemClickListener(listener: ChatRoomBoardItemListener) {
        mListener = listener
    }

    interface ChatRoomBoardItemListener {
        fun onItemClick(syUserBean: SyUserBean, position: Int)

        fun onMoreClick()
    }
}
