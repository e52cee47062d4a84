package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 真爱粉标签：真爱团名与等级；不是真爱粉时不显示
 */
class SyTrueLoveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setLevel(user: SyUserBean?) {
        val name = user?.fansLoveName
        visibility = if (name.isNullOrEmpty()) GONE else VISIBLE
        text = "$name${user?.fansLoveLevel}"
    }

    fun setNameAndLevel(name: String?, level: Int) {
        visibility = if (name.isNullOrEmpty()) GONE else VISIBLE
        text = "$name$level"
    }
}
