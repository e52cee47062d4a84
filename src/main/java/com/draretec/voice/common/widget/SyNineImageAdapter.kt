/*
 * Feeds a list of image URLs to the nine-grid view. Count and item lookups read the list, and a
 * null list counts as empty. Each cell is an ImageView, reused when the grid hands one back, into
 * which the URL is loaded with 4dp rounded corners and the given color resource.
 */
package com.draretec.voice.common.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.R
import com.draretec.voice.common.ui.SyNineGridView

/**
 * 描 述: 动态显示9宫格图片
 */
class SyNineImageAdapter(private val mContext: Context, private val mImageBeans: List<String>?) : SyNineGridView.NineGridAdapter<String> {

    init {
        val itemWidth = (AppConfig.screenWidth - (2 * DensityUtils.dp2px(4f)) - DensityUtils.dp2px(54f)) / 3
    }

    override fun getItem(position: Int): String? {
        // Out-of-range or empty lookups return null instead of throwing, so position 9 on a list
        // of 9 gives null.
        return if (mImageBeans != null && mImageBeans.isNotEmpty() && position < mImageBeans.size) {
            mImageBeans[position]
        } else null
    }

    override fun getCount(): Int {
        return mImageBeans?.size ?: 0

    }

    override fun getView(position: Int, itemView: View?): View {
        val imageView: ImageView
        // A fresh cell is built only when the grid has none to recycle.
        if (itemView == null) {
            imageView = ImageView(mContext)
           imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        }else{
            // Recycled views are assumed to be ImageViews created by this method.
            imageView = itemView as ImageView

        }
        mImageBeans?.let {
            // Unlike getItem, this indexes directly, so the position must be below getCount().
            val imgUrl = it[position]

            ImageLoader.showRoundedCornerImg(imgUrl, imageView, DensityUtils.dp2px(4f), R.color.color_50b0b0b0)
        }
       
        return imageView
    }

    override fun getItems(): List<String>? {
        return mImageBeans
    }



}
