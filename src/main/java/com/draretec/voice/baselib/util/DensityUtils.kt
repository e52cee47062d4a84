package com.draretec.voice.baselib.util

import android.content.Context
import com.draretec.voice.baselib.BaseApplication

/**
 * dp 与像素换算
 */
object DensityUtils {

    fun dp2pxFloat(dp: Float): Float = dp * BaseApplication.INSTANCE.resources.displayMetrics.density

    fun dp2px(dp: Float): Int = (dp2pxFloat(dp) + 0.5f).toInt()

    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
