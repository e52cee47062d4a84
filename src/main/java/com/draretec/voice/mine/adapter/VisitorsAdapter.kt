/*
 * Renders visitor rows by reusing MomentLikeAdapter's user binding, then adding a visit time and a
 * clickable content area.
 */
package com.draretec.voice.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.R

class VisitorsAdapter(
    data: List<SyUserBean>
) : MomentLikeAdapter(data) {
    override fun convert(helper: BaseViewHolder, item: SyUserBean) = convertUser(helper, item)

    override fun convertUser(
        helper: BaseViewHolder,
        item: SyUserBean
    ) {
        super.convertUser(helper, item)
        // An empty update_time hides the time label instead of leaving it blank.
        if (item.update_time.isNotEmpty()) {
            helper.getView<TextView>(R.id.time).text = item.update_time
            helper.setVisible(R.id.time, true)
        } else {
            helper.setVisible(R.id.time, false)
        }
        // This child click goes to whoever registered the adapter's child-click listener.
        helper.addOnClickListener(R.id.im_concern_content)
    }


}
