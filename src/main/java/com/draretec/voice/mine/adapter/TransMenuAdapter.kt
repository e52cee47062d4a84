/*
 * Binds a list of honey amounts to a selectable menu in which each row shows the amount and its
 * coin value at transRate. Each bound row goes from convert to renderItem, which styles the row by
 * comparing its value with selectNum. setSelectNum only stores the value, so the caller must
 * refresh the list for the highlight to move.
 */
package com.draretec.voice.mine.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.mine.R
import java.math.BigDecimal

class TransMenuAdapter(
    date: List<Int>,
    private val transRate: Float
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_trans_menu, date) {

    override fun convert(helper: BaseViewHolder?, item: Int?) = renderItem(helper, item)

    private var selectNum: Int? = null

    protected open fun renderItem(
        helper: BaseViewHolder?,
        integer: Int?
    ) {
        // A zero rate leaves every row unbound.
        if (helper == null || transRate == 0f || integer == null) {
            return
        }
        // Rows are matched by value, so duplicate amounts highlight together.
        if (selectNum == integer) {
            helper.setBackgroundRes(
                R.id.item_trans_menu_honey,
                R.drawable.mine_drawable_trans_menu_check
            )
            helper.setTextColor(
                R.id.item_trans_menu_honey,
                Color.parseColor("#FFFFFF")
            )
        } else {
            helper.setBackgroundRes(
                R.id.item_trans_menu_honey,
                R.drawable.mine_drawable_trans_menu_uncheck
            )
            helper.setTextColor(
                R.id.item_trans_menu_honey,
                Color.parseColor("#02D2CC")
            )
        }
        // Coin amount = honey amount multiplied by the conversion rate
        helper.setText(
            R.id.item_trans_menu_coin,
            BigDecimal(integer).multiply(BigDecimal(transRate.toString())).toInt().toString()
        )
        // The coin value above takes the rate through its string form and truncates; 15 at rate
        // 0.7 gives 10.5, shown as 10.
        helper.setText(R.id.item_trans_menu_honey, "蜜糖:$integer")
        // Clicks on the honey label reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.item_trans_menu_honey)
    }

    fun setSelectNum(num: Int?) {
        selectNum = num
    }

}
