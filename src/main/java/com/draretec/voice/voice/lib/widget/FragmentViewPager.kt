package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * 礼物面板按分类分页，每页一个 Fragment
 */
class FragmentViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
