package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.voice.lib.R

/**
 * 个人主页"更多"：举报、拉黑/取消拉黑、关注/取消关注、取消；点击交给监听者，由监听者关闭
 */
class PersonHomeBottomSheet(context: Context) : BottomSheetDialog(context) {

    private val mBlack = item(R.id.person_home_more_ban, "")
    private val mFollow = item(R.id.person_home_more_follow, "")
    private var mListener: PersonHomeBottomSheetListener? = null

    init {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(item(R.id.person_home_more_report, "举报"))
        root.addView(mBlack)
        root.addView(mFollow)
        root.addView(item(R.id.person_home_more_cancel, context.getString(R.string.person_home_cancel)))
        setContentView(root)
    }

    private fun item(id: Int, text: String) = TextView(context).apply {
        this.id = id
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 36, 0, 36)
        setOnClickListener { mListener?.onItemClick(it) }
    }

    fun setBlackText(text: String) {
        mBlack.text = text
    }

    fun setFollowText(text: String) {
        mFollow.text = text
    }

    fun setListener(listener: PersonHomeBottomSheetListener) {
        mListener = listener
    }

    interface PersonHomeBottomSheetListener {
        fun onItemClick(view: View)
    }
}
