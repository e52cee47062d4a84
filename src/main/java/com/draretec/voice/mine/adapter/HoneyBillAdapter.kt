/*
 * Binds each honey bill record to one list row. The bill type picks a label and badge background,
 * the amount and a trimmed creation time are shown, and the status picks a state label and text
 * colour. The library calls convert for every visible row, and convert hands off to convertBill,
 * where all the binding lives.
 */
package com.draretec.voice.mine.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.HoneyBillBean

class HoneyBillAdapter(data: List<HoneyBillBean>) : BaseQuickAdapter<HoneyBillBean, BaseViewHolder>(R.layout.item_hoeny_bill, data){


    override fun convert(helper: BaseViewHolder?, item: HoneyBillBean?) {
        convertBill(helper,item)
    }

    protected fun convertBill(helper: BaseViewHolder?,data: HoneyBillBean?) {

        // A null holder or record returns before any view is touched, so a recycled row keeps
        // whatever it showed before.
        if (helper == null || data == null) return

        // Types 5 and 6 get fixed labels and their own backgrounds. Any other type shows the
        // server-supplied stype_name on the shared "other" background.
        when(data.stype) {
            //提现
            5 -> {
                helper.setText(R.id.item_honey_bill_type,"提现")
                helper.setBackgroundRes(R.id.item_honey_bill_type,R.drawable.mine_drawable_bill_type_withdraw_bg)
            }
            //换豆
            6 -> {
                helper.setText(R.id.item_honey_bill_type,"换豆")
                helper.setBackgroundRes(R.id.item_honey_bill_type,R.drawable.mine_drawable_bill_type_trans_bg)
            }
            //其他
            else -> {
                helper.setText(R.id.item_honey_bill_type,data.stype_name)
                helper.setBackgroundRes(R.id.item_honey_bill_type,R.drawable.mine_drawable_bill_type_other_bg)
            }
        }
        helper.setText(R.id.item_honey_bill_num,"${data.honey}")
        // create_time must be non-null and at least five characters long. Its first five
        // characters are dropped, so a value like abcdefg shows as fg.
        helper.setText(R.id.item_honey_bill_time, data.create_time!!.substring(5))
        // Statuses 1 to 3 use fixed labels and colours. Anything else falls back to status_name in
        // black.
        when(data.status) {
            //已申请
            1 -> {
                helper.setText(R.id.item_honey_bill_state,"已申请")
                helper.setTextColor(R.id.item_honey_bill_state,Color.parseColor("#32C5FF"))
            }
            //已成功
            2 -> {
                helper.setText(R.id.item_honey_bill_state,"已成功")
                helper.setTextColor(R.id.item_honey_bill_state,Color.parseColor("#29C5AD"))
            }

            //已退还
            3 -> {
                helper.setText(R.id.item_honey_bill_state,"已退还")
                helper.setTextColor(R.id.item_honey_bill_state,Color.parseColor("#909090"))
            }
            else -> {
                helper.setText(R.id.item_honey_bill_state,data.status_name)
                helper.setTextColor(R.id.item_honey_bill_state,Color.parseColor("#000000"))
            }
        }

    }
}
