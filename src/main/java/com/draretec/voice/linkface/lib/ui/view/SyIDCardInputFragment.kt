/*
 * Collects a name and an 18-character ID number and, when the confirm view is tapped, checks them
 * in order before handing both back to the hosting activity. A failed check shows a short toast
 * and leaves the screen open. On success, both values go into an Intent under the keys name and
 * id, the result is set to RESULT_OK, and the activity finishes.
 */
package com.draretec.voice.linkface.lib.ui.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.linkface.liveness.R
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseFragment

class SyIDCardInputFragment : BaseFragment() {

    private val nameInput by lazy { findViewById(R.id.nameView) as EditText }
    private val idInput by lazy { findViewById(R.id.idView) as EditText }
    private val confirmBtn by lazy { findViewById(R.id.sureView) as TextView }

    private var name: String? = null
    private var id: String? = null


    override fun provideLayout(): Int {
        return R.layout.fragment_id_card_input
    }

    override fun initView(rootView: View) {

        confirmBtn.setOnClickListener {
            val nameInputString = nameInput.text.toString()
            if (nameInputString.isEmpty()) {
                ToastUtils.showShort("请填写您的姓名")
                return@setOnClickListener
            }
            // The name is stored before the ID checks run, so it keeps the latest non-empty value
            // even when the ID is then rejected.
            name = nameInputString

            val idInputString = idInput.text.toString()
            if (idInputString.isEmpty()) {
                ToastUtils.showShort("请填写您的身份证号")
                return@setOnClickListener
            }

            // Only the length is checked: any 18 characters pass, while 17 or 19 show the toast
            // and return.
            if (idInputString.length != 18) {
                ToastUtils.showShort("请正确填写您的身份证号")
                return@setOnClickListener
            }

            id = idInputString

            val intent = Intent()
            intent.putExtra("name", name)
            intent.putExtra("id", id)
            mActivity.setResult(Activity.RESULT_OK, intent)
            mActivity.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
