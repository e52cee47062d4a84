package com.draretec.voice.im.ui.view

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.TabPages
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.im.R

/**
 * 通讯录：关注、粉丝、好友三页，每页一个 ConcernListFragment
 */
@Route(path = "/im/ImAddressListFragment")
class ImAddressListFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.im_fragment_address_list

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        val title = findViewById<TitleLayout>(R.id.im_address_title)
        title.setTitle("通讯录")
        title.setLeftClickListener(View.OnClickListener { mActivity.finish() })
        TabPages.setup(findViewById(R.id.im_address_tabs), childFragmentManager, R.id.im_address_pages, listOf(
                "关注" to CommonConstants.TYPE_CONCERN_BY_VALUE,
                "粉丝" to CommonConstants.TYPE_CONCERN_VALUE,
                "好友" to CommonConstants.TYPE_FRIENDS_VALUE).map { (name, type) ->
            name to {
                ConcernListFragment().apply { arguments = Bundle().apply { putInt(CommonConstants.TYPE_CONCERN_KEY, type) } }
            }
        })
    }
}
