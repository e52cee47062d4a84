package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.voice.lib.R

/**
 * 个人主页"资料"标签：ID、性别年龄、生日、签名
 */
class PersoninfoFragment : BaseFragment() {

    private var mUserBean: SyUserBean? = null

    fun setUserBean(bean: SyUserBean) {
        mUserBean = bean
    }

    override fun provideLayout(): Int = R.layout.fragment_person_info

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        val user = mUserBean ?: return
        val gender = if (user.gender == "female") "女" else "男"
        findView<TextView>(R.id.person_info_text).text =
                "ID：${if (user.bestid == 0) user.userid else user.bestid}\n性别：$gender  ${user.age}岁\n生日：${user.birthday ?: ""}\n签名：${user.signature}"
    }
}
