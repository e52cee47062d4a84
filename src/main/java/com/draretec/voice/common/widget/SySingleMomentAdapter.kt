/*
 * Moment list rows that reuse SyMomentAdapter's full binding and then restyle only the like and
 * comment counters. The counters become 12 sp text labels with units, and the like and comment
 * icons are hidden.
 */
package com.draretec.voice.common.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.common.R
import com.draretec.voice.common.ui.OnMomentClickListener

class SySingleMomentAdapter(data: List<SyMomentBean>,
                            onActivitiesClickListener: OnMomentClickListener? = null,
                            from: String = CommonConstants.MomentType.MOMENT_FROM_SQUARE
) : SyMomentAdapter(data, onActivitiesClickListener, from){


    override fun convert(helper: BaseViewHolder, item: SyMomentBean?) {
        // The parent must bind first, or it would overwrite the text and visibility changes below.
        super.convert(helper, item)
        // For a null item the parent's binding is left as it is.
        item?.let {
            helper.getView<TextView>(R.id.tv_praise_number).apply {
                val textSize = 12f
                this.textSize = textSize
                // For example, like_quantity 5 shows "5个赞" and comment_quantity 2 shows "2条评论".
                text = "${item.like_quantity}个赞"
            }
            helper.getView<TextView>(R.id.tv_comment_number).apply {
                val textSize = 12f
                this.textSize = textSize
                text = "${item.comment_quantity}条评论"
            }
            // Hidden with GONE, so the icons also take up no space.
            helper.getView<ImageView>(R.id.iv_praise_img).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_comment_img).visibility = View.GONE
        }
    }

}
