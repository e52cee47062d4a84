package com.draretec.voice.order.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OrderRefreshEvent
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderSelectTypeAdapter
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.draretec.voice.order.contact.OrderSendContact
import com.draretec.voice.order.presenter.OrderSendPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus

/**
 * 发布技能：选类型、写介绍、定单价（在配置的最低与最高价之间）、选一张技能图
 */
@Route(path = "/order/OrderSendFragment")
class OrderSendFragment : BaseMVPFragment<OrderSendPresenter>(), OrderSendContact.View {

    private val typeList by lazy { findView<RecyclerView>(R.id.order_send_types) }
    private val imageView by lazy { findView<ImageView>(R.id.order_send_image) }
    private var types: List<OrderTitleTypeBean> = emptyList()
    private var selected: OrderTitleTypeBean? = null
    private var image: LocalMedia? = null

    override fun provideLayout() = R.layout.order_fragment_send

    override fun initView(rootView: View) {
        presenter.attachView(this)
        typeList.layoutManager = GridLayoutManager(context, 3)
        findView<EditText>(R.id.order_send_price).hint = "${SPManager.getOrderPriceMin()}-${SPManager.getOrderPriceMax()}豆"
        imageView.setOnClickListener { ImagePickerHelper.select(false, this, PictureMimeType.ofImage()) }
        findView<View>(R.id.order_send_commit).setOnClickListener { send() }
        presenter.getType()
    }

    override fun showTypes(data: MutableList<OrderTitleTypeBean>) {
        types = data
        showTypeList()
    }

    /** The adapter keeps the selection it is made with, so each choice gets a new one. */
    private fun showTypeList() {
        typeList.adapter = OrderSelectTypeAdapter(types, selected).apply {
            setOnItemClickListener { _, _, position ->
                selected = types[position]
                showTypeList()
            }
        }
    }

    private fun send() {
        val type = selected
        val media = image
        val price = findView<EditText>(R.id.order_send_price).text.toString().toIntOrNull() ?: 0
        when {
            type == null -> ToastUtils.showShort("请选择技能类型")
            media == null -> ToastUtils.showShort("请上传技能图片")
            price !in SPManager.getOrderPriceMin()..SPManager.getOrderPriceMax() ->
                ToastUtils.showShort("单价需在${SPManager.getOrderPriceMin()}-${SPManager.getOrderPriceMax()}豆之间")
            else -> presenter.sendOrder(type.id, findView<EditText>(R.id.order_send_text).text.toString(), price, media, "")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            image = PictureSelector.obtainMultipleResult(data).firstOrNull()?.also { ImageLoader.showImg(it.compressPath, imageView) }
        }
    }

    override fun sendSuccess() {
        EventBus.getDefault().post(OrderRefreshEvent())
        mActivity.finish()
    }
}
