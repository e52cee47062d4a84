/*
 * Shows a popup of gifts whose ids were saved earlier, and sends the tapped gift for the current
 * room. Construction inflates the layout and sets up the window. It then reads the stored ids and
 * resolves each one through GiftRepository. showPop builds the grid, wires the tap handler and
 * shows the window. A tap starts a send request, passes the server's returned gift to callback on
 * the UI thread, and dismisses the popup at once without waiting for the result.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.pagerlayout.HorizontalPageLayoutManager
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.gift.lib.GiftRepository
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomGiftsAdapter
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * locView anchors showAtLocation, roomInfo supplies the room id and owner id for the request, and
 * callback receives the gift the server returns.
 */
class RoomGiftGuidePop(
    val context: Context,
    val locView: View,
    val roomInfo: RoomBean,
    val callback: (GiftBean?) -> Unit
) : PopupWindow(context) {

    /**
     * Every use of this is null-safe, so a layout without room_gift gives a popup with no grid.
     */
    private var giftView: RecyclerView? = null
    private var closeBtn: View? = null
    /**
     * Assigned only in showPop, so reading it before showPop has run throws.
     */
    private lateinit var mGiftAdapter: RoomGiftsAdapter

    init {
        initView()
    }

    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_room_gift_guide, null)
        contentView.run {
            setContentView(this)
            isOutsideTouchable = true
            // The this@ qualifier is needed because inside contentView.run a bare isFocusable
            // would set the View's property, not the window's.
            this@RoomGiftGuidePop.isFocusable = true
            this@RoomGiftGuidePop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            closeBtn = findViewById<View>(R.id.close_dlg).apply {
                setOnClickListener {
                    dismiss()
                }
            }

            giftView = findViewById(R.id.room_gift)
            // When the context yields no base activity, init stops here and the popup is never
            // shown.
            AppUtil.getBaseActivityOrNull(context) ?: return

            // Gift ids saved as a JSON array of ints
            SPManager.readJson(SPManager.getGiftSpare())?.let {
                // Unparsable JSON also stops init without showing anything; ids unknown to
                // GiftRepository are skipped, so the list can be shorter than the stored array.
                val gsonList = GsonUtils.json2Bean(it, Array<Int>::class.java) ?: return
                val list = mutableListOf<GiftBean>()
                for (gift in gsonList) {
                    GiftRepository.getGift(gift)?.let {
                        list.add(it)
                    }
                }
                showPop(list)
            }
        }
    }

    fun showPop(gifts: List<GiftBean>) {
        val column = 3
        // Rows are the ceiling of size / 3: 7 gifts give 7 / 3 = 2, remainder 1, so 3 rows, and
        // all gifts fit on one page.
        var row = gifts.size / 3
        if (gifts.size % column != 0) {
            row++
        }
        val layoutManager = HorizontalPageLayoutManager(row, column)
        giftView?.layoutManager = layoutManager
        val adapter = RoomGiftsAdapter(gifts)
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.notifyItemChanged(position)
            val bean = gifts.getOrNull(position)
            AppUtil.getBaseActivityOrNull(context)?.let { act ->
                HttpRequestHelper.request(
                    GiftServiceImpl.sendSpareGift(
                        roomInfo.id,
                        roomInfo.userInfo?.userid?.toString() ?: "",
                        bean!!.giftid,
                        1,
                        true
                    )
                ).subscribeOn(AndroidSchedulers.mainThread())
                    .`as`(act.bindAutoDispose())
                    .subscribe(Consumer<HttpResponse<GiftBean>> {
                        // A response with null data never reaches callback.
                        it.data?.let { data ->
                            act.runOnUiThread { callback(data) }
                        }
                    }, Consumer<Throwable> { e ->
                        when (e) {
                            is ApiException -> {
                                // Only code 4003 shows a toast; any other ApiException code fails
                                // silently.
                                when (e.code) {
                                    4003 -> {
                                        ToastUtils.showShort("余额不足，请充值", *arrayOf<Any?>())
                                    }
                                }
                            }
                            else -> ToastUtils.showShort("发送失败请重试", *arrayOf<Any?>())
                        }
                    })
            }
            // This runs as soon as the request is started, so the popup closes before success or
            // failure is known.
            dismiss()
        }
        mGiftAdapter = adapter
        giftView?.addItemDecoration(
            GridSpacingItemDecoration(
                column,
                DensityUtils.dp2px(18f),
                0,
                true
            )
        )
        mGiftAdapter.bindToRecyclerView(giftView)
        // The window is centred horizontally and offset 68 dp vertically, with locView used only
        // to find the window to attach to.
        showAtLocation(locView, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dp2px(68f))
    }
}
