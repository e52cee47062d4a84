package com.draretec.voice.mine.view.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MyGiftsAdapter
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.MineApi

/**
 * 我的背包：背包里的礼物
 */
@Route(path = "/mine/MyBagFragment")
class MyBagFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.mine_fragment_my_bag

    override fun initView(rootView: View) {
        val list = findView<RecyclerView>(R.id.my_bag_list)
        list.layoutManager = GridLayoutManager(mActivity, 4)
        HttpRequestHelper.request(MineApi.getGiftPackage())
            .`as`(bindAutoDispose<HttpResponse<GiftListResult>>())
            .subscribe({ response ->
                val gifts = response.data?.list.orEmpty()
                findView<TextView>(R.id.my_bag_empty).visibility = if (gifts.isEmpty()) View.VISIBLE else View.GONE
                list.adapter = MyGiftsAdapter(gifts)
            }, { })
    }
}
