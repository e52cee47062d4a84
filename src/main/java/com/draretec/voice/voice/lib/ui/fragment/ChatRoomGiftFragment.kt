/*
 * Runs the chat room gift panel: coin balance, paged gift tabs, a horizontal row of receivers, and
 * the send, number, exchange, charge and lianSong buttons. The host configures it first with
 * setUserList or setUser, and optionally showPackage and setCallback. initView then passes the
 * channel and users to GiftPresenter, which reports back through the GiftContact.View overrides
 * here. The fragment shares its users list and selectUsers map with ChatRoomGiftUserAdapter and
 * refills them in place before notifying. The panel is hidden rather than removed, and
 * onHiddenChanged reloads users, balance and gifts each time it is shown again.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginUtil
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.draretec.voice.baselib.widget.BaseClickTextView
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomGiftUserAdapter
import com.draretec.voice.voice.lib.bean.GiftListBean
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.dialog.ChatRoomGiftNumberPop
import com.draretec.voice.voice.lib.ui.contact.GiftContact
import com.draretec.voice.voice.lib.ui.presenter.GiftPresenter
import com.draretec.voice.voice.lib.widget.FragmentViewPager
import com.draretec.voice.voice.lib.widget.SyTabLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ChatRoomGiftFragment : BaseMVPFragment<GiftPresenter>(), GiftContact.View {

    /**
     * Views resolve through rvFindView on first access, so none of these may be read before the
     * layout exists; initView is the first code that touches them.
     */
    private val rootLayout by lazy { rvFindView<LinearLayout>(R.id.chat_room_gift_container) }
    private val contentLayout by lazy { rvFindView<LinearLayout>(R.id.chat_room_gift_layout_content) }
    private val containerLayout by lazy { rvFindView<RelativeLayout>(R.id.rl_chatroom_container) }
    private val coinCountView by lazy { rvFindView<TextView>(R.id.chat_room_gift_tv_coin) }
    private val chargeButton by lazy { rvFindView<BaseClickTextView>(R.id.chat_room_gift_btn_charge) }
    private val tabLayout by lazy { rvFindView<SyTabLayout>(R.id.chat_room_gift_tablayout) }
    private val viewPager by lazy { rvFindView<FragmentViewPager>(R.id.chat_room_gift_viewpager) }
    private val receiverView by lazy { rvFindView<RecyclerView>(R.id.chat_room_gift_review_receiver) }
    private val allButton by lazy { rvFindView<BaseClickImageView>(R.id.chat_room_gift_btn_all) }
    private val sendButton by lazy { rvFindView<BaseClickTextView>(R.id.chat_room_gift_btn_send) }
    private val sendExchangeButton by lazy { rvFindView<View>(R.id.chat_room_gift_btn_send_exchange) }
    private val numberLayout by lazy { rvFindView<LinearLayout>(R.id.chat_room_gift_number_layout) }
    private val sendNumberButton by lazy { rvFindView<TextView>(R.id.chat_room_gift_btn_number_send) }
    private val numberButton by lazy { rvFindView<TextView>(R.id.chat_room_gift_number) }
    private val sendLianButton by lazy { rvFindView<BaseClickTextView>(R.id.chat_room_gift_btn_send_lian) }
    /**
     * Created on first use with mActivity; its listener is registered in initClickListener, before
     * any number can be picked.
     */
    private val numberPop by lazy { ChatRoomGiftNumberPop(mActivity) }
    /**
     * Holds the running countdown subscription so a new countdown, a reset of the send buttons or
     * onDestroyView can dispose it.
     */
    private var lianSongTask: Disposable? = null
    private var callback: Callback? = null
    private var giftFrom: Int = 0
    private var teamLevel: Int = 0
    private var isShowPackage = false
    private var showForSeat = false
    private var hasInited = false
    private var defaultUser: SyUserBean? = null
    private var channelId: String? = null
    /**
     * Last value passed to changeSendBtnStatus, kept so onHiddenChanged can re-apply it when the
     * panel is shown again.
     */
    private var btnStatusEnable = false
    private var canSelfSendGift = SPManager.getCanSelfSendGift()
    private var downDrawable: Drawable? = null
    private var upDrawable: Drawable? = null
    private lateinit var userAdapter: ChatRoomGiftUserAdapter
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Current gift tabs keyed by tab id; cleared and refilled by showGifts and notifyAdapter, then
     * handed to the pager adapter.
     */
    private val giftData = linkedMapOf<Int, GiftListBean>()
    /**
     * Same list instance that the receiver adapter renders and that loadUsers receives, so it is
     * mutated in place instead of replaced.
     */
    private val users = arrayListOf<SyUserBean>()
    /**
     * Selection state shared with the receiver adapter; values may be null, and only non-null
     * values count as selected when the send button state is computed.
     */
    private val selectUsers = linkedMapOf<Int, SyUserBean?>()
    override fun provideLayout() = R.layout.fragment_chat_room_gift

    override fun initView(rootView: View) {
        // Set first so that onHiddenChanged, which can run later, knows the views and presenter
        // wiring exist before it reloads anything.
        hasInited = true
        presenter?.attachView(this)
        attachStateLayout(rvFindView(R.id.chat_room_gift_layout_statelayout))
        downDrawable = resources.getDrawable(R.drawable.drawable_chat_room_gift_num_to_open)
        upDrawable = resources.getDrawable(R.drawable.drawable_chat_room_gift_num_to_close)
        val iconWidth = DensityUtils.dp2px(12f)
        val iconHeight = DensityUtils.dp2px(10f)
        // setCompoundDrawables draws using the bounds already on the drawable, so both arrows get
        // an explicit 12x10 dp box before use.
        downDrawable?.setBounds(0, 0, iconWidth, iconHeight)
        upDrawable?.setBounds(0, 0, iconWidth, iconHeight)
        numberButton.setCompoundDrawables(null, null, downDrawable, null)
        initClickListener()
        initListView()
        // giftFrom defaults to 0 when there are no arguments; the value 1 is one of the two
        // conditions that hide the select-all button here and in showSelectUsers.
        giftFrom = arguments?.getInt("gift_from", 0) ?: 0
        // Select-all is shown only for the seat list (setUserList) and only when giftFrom is not
        // 1; setUser leaves showForSeat false, so it stays hidden.
        if (!showForSeat || giftFrom == 1) {
            allButton.visibility = View.GONE
        } else {
            allButton.visibility = View.VISIBLE
        }
        // The channel must reach the presenter before the three loads below, which run in this
        // order on first display.
        presenter?.setChannel(channelId)
        presenter?.refreshGifts()
        presenter?.refreshBalance()
        presenter?.loadUsers(users, defaultUser, showForSeat)
    }

    override fun getActivityContext(): Context = mActivity

    /**
     * The content is made invisible straight away, and the loading state is posted through
     * runOnUiThread.
     */
    override fun loading() {
        contentLayout.visibility = View.INVISIBLE
        mActivity.runOnUiThread { stateLayout.showLoading() }
    }

    override fun showContent() {
        contentLayout.visibility = View.VISIBLE
        stateLayout.showContent()
    }

    /**
     * Re-centres the no-network block and makes it wrap its content; a tap on it retries only the
     * gift list, not the balance or users.
     */
    override fun error() {
        val layout = stateLayout.findViewById<LinearLayout>(R.id.state_layout_no_net)
        val params = layout.layoutParams as LinearLayout.LayoutParams
        params.gravity = Gravity.CENTER
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layout.setOnClickListener { presenter?.refreshGifts() }
        // The message depends on connectivity at the moment of failure: one text when connected,
        // the no-network string resource otherwise.
        if (NetworkUtil.netIsConnected()) {
            stateLayout.showError("获取数据失败,请重试", -1)
        } else {
            stateLayout.showError(mActivity.resources.getString(R.string.netError_noNet), -1)
        }
    }

    private fun initClickListener() {
        // A tap on the outer area hides this fragment through a transaction; the panel is not
        // removed, so its state survives until it is shown again.
        rootLayout.setOnClickListener { fragmentManager?.beginTransaction()?.hide(this)?.commit() }
        // An empty listener makes the panel area clickable, so taps inside it are consumed there
        // and do not hide the fragment.
        containerLayout.setOnClickListener { }
        sendNumberButton.setOnClickListener {
            // The handler goes on only when this call returns true; the same guard opens the other
            // network-dependent buttons.
            if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnClickListener
            LoginUtil.checkLogin(context ?: BaseApplication.INSTANCE.applicationContext, MessageCenter.currentUser,
                object : LoginUtil.LoginListener {
                    override fun onSuccess() {
                        // The gift is sent only from the onSuccess callback of the login check;
                        // dismissing the check sends nothing.
                        presenter?.sendGift()
                    }

                    override fun onDismiss() {}
                })
        }
        sendButton.setOnClickListener {
            if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnClickListener
            presenter?.let {
                val gift = it.selectedGift
                // A selected gift in category 6 posts ChipsExchangeStoreEvent and returns before
                // the login check, so no gift is sent.
                if (gift != null && gift.category_id == 6) {
                    EventBus.getDefault().post(ChipsExchangeStoreEvent())
                    return@setOnClickListener
                }
            }
            LoginUtil.checkLogin(context ?: BaseApplication.INSTANCE.applicationContext, MessageCenter.currentUser,
                object : LoginUtil.LoginListener {
                    override fun onSuccess() {
                        presenter?.sendGift()
                    }

                    override fun onDismiss() {}
                })
        }
        // This button acts only for a category 6 gift; for any other selection a tap does nothing.
        sendExchangeButton.setOnClickListener {
            if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnClickListener
            presenter?.let {
                val gift = it.selectedGift
                if (gift != null && gift.category_id == 6) {
                    EventBus.getDefault().post(ChipsExchangeStoreEvent())
                    return@setOnClickListener
                }
            }
        }
        numberButton.setOnClickListener {
            // The arrow switches to the up icon while the popup is open; onDismiss below switches
            // it back.
            numberPop.showAt(numberButton)
            numberButton.setCompoundDrawables(null, null, upDrawable, null)
        }
        numberPop.setOnNumberSelectedListener(object : ChatRoomGiftNumberPop.OnNumberSelectedListener {
            override fun onNumberSelected(num: Int) {
                presenter?.let {
                    var i = num
                    // Non-positive picks are shown and stored as 1. For example, a pick of 0 shows
                    // "1" and calls setGiftNumber(1), while a pick of 66 passes through unchanged.
                    if (i > 0) {
                        numberButton.text = "$i"
                    } else {
                        numberButton.text = "1"
                        i = 1
                    }
                    it.setGiftNumber(i)
                }
            }

            override fun onDismiss() = numberButton.setCompoundDrawables(null, null, downDrawable, null)
        })
        allButton.setOnClickListener { presenter?.selectAllUsers() }
        sendLianButton.setOnClickListener {
            if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnClickListener
            LoginUtil.checkLogin(context ?: BaseApplication.INSTANCE.applicationContext, MessageCenter.currentUser,
                object : LoginUtil.LoginListener {
                    override fun onSuccess() {
                        // Passing true makes this a send from the lianSong button, as opposed to
                        // the plain send buttons, which use the default.
                        presenter?.sendGift(true)
                    }

                    override fun onDismiss() {}
                })
        }
        chargeButton.setOnClickListener {
            if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnClickListener
            LoginUtil.checkLogin(context ?: BaseApplication.INSTANCE.applicationContext, MessageCenter.currentUser,
                object : LoginUtil.LoginListener {
                    override fun onSuccess() {
                        // The analytics event is tracked only when both the context and channelId
                        // are non-null; the panel is hidden and the charge screen opened either
                        // way.
                        if (context != null && channelId != null) {
                            ARouterHelper.getService("/stats/analytics").let {
                                if (it is StatsUtilService) {
                                    it.trackEvent(context!!, "roomChargeClick", mapOf("roomID" to channelId!!, "userID" to MessageCenter.currentUser.userid.toString()))
                                }
                            }
                        }
                        fragmentManager?.beginTransaction()?.hide(this@ChatRoomGiftFragment)?.commit()
                        AppUtil.goChargeActivity(mActivity, channelId, true)
                    }

                    override fun onDismiss() {}
                })
        }
    }

    private fun initListView() {
        // Receivers scroll horizontally. The adapter is built over the shared users and
        // selectUsers collections, so later changes only need a notify call.
        val manager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        receiverView.layoutManager = manager
        val adapter = ChatRoomGiftUserAdapter(users, selectUsers)
        adapter.bindToRecyclerView(receiverView)
        // Row taps go to the presenter by position, and it reports the new selection through
        // showSelectUsers.
        adapter.setOnItemClickListener { _, _, position -> presenter?.selectUser(position) }
        userAdapter = adapter
        // Child pages use childFragmentManager so their lifecycle follows this fragment's.
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Must be called before the panel is shown, because initView and onHiddenChanged read users,
     * defaultUser, showForSeat and channelId.
     */
    fun setUserList(channel: String?, data: List<SeatBean>, defaultUser: SyUserBean?, isSelectAll: Boolean = false) {
        users.clear()
        // When self-sending is disallowed, currentUserId is the logged-in user's id (0 if
        // unknown); otherwise it is 0, so no seat with a real id is removed.
        val currentUserId = if (!SPManager.getCanSelfSendGift()) SPManager.getCurrentUserInfo()?.userid
                ?: 0 else 0
        showForSeat = true
        // Keeps seats with a user other than currentUserId. For example, with current user 42 and
        // seats [42, 7, empty], users becomes [7].
        data.filter {
            val user = it.user
            user != null && user.userid != currentUserId
        }.forEach { users.add(it.user!!) }
        // A missing default, or one equal to currentUserId, falls back to the first remaining
        // user, or null if none is left. isSelectAll then clears it entirely.
        this.defaultUser = if (defaultUser == null || defaultUser.userid == currentUserId) users.getOrNull(0) else defaultUser
        if (isSelectAll) this.defaultUser = null
        this.channelId = channel
    }

    fun showPackage(show: Boolean) {
        // One-shot flag: only the next showGifts reads it, and showGifts then resets it to false.
        isShowPackage = show
    }

    fun setLoveTeamLevel(level: Int) {
        teamLevel = level
    }

    /**
     * The single-receiver variant. If the user is the excluded current user, users stays empty but
     * defaultUser is still set to that user.
     */
    fun setUser(channel: String?, user: SyUserBean) {
        showForSeat = false
        users.clear()
        val currentUserId = if (!SPManager.getCanSelfSendGift()) SPManager.getCurrentUserInfo()?.userid
                ?: 0 else 0
        if (user.userid != currentUserId) {
            users.add(user)
        }
        defaultUser = user
        this.channelId = channel
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getGiftFrom(): Int = giftFrom

    override fun showGifts(data: Map<Int, GiftListBean>, names: Map<Int, String>) {
        giftData.clear()
        giftData.putAll(data)
        // A package display avoids jumping to tab 1 and forces a tab refresh instead. An ordinary
        // display turns focus to tab 1.
        if (isShowPackage) {
            viewPagerAdapter?.setNewData(giftData, names, false, true)
        } else {
            viewPagerAdapter?.setNewData(giftData, names, true)
        }
        isShowPackage = false
        showContent()
    }

    override fun showCoinCount(count: Long) {
        coinCountView.text = count.toString()
    }

    override fun showSelectUsers(users: List<SyUserBean>, selectUser: Map<Int, SyUserBean?>, selectAll: Boolean, giftBean: GiftBean?) {
        // The select-all icon reflects selectAll only in seat mode with giftFrom not 1; otherwise
        // the button is hidden.
        if (showForSeat && giftFrom != 1) {
            allButton.visibility = View.VISIBLE
            allButton.setImageResource(if (selectAll) R.drawable.iv_chatroom_gift_all_selected else R.drawable.iv_chatroom_gift_all_default)
        } else {
            allButton.visibility = View.GONE
        }
        // The parameter users shadows the field, so this.users is needed to refill the list the
        // adapter holds.
        this.users.clear()
        this.users.addAll(users)
        this.selectUsers.clear()
        this.selectUsers.putAll(selectUser)
        // Sending is enabled when at least one selected value is non-null and a gift is chosen.
        // For example, {3: null} with a gift stays disabled.
        changeSendBtnStatus(selectUser.any { it.value != null } && giftBean != null)
        userAdapter.notifyDataSetChanged()
    }

    override fun changeSendBtnStatus(enable: Boolean) {
        btnStatusEnable = enable
        // Every status change resets the count to 1, both on screen and in the presenter, so a
        // count picked earlier never carries over to a new selection.
        numberButton.text = "1"
        presenter?.setGiftNumber(1)
        val gift = presenter?.selectedGift
        // A gift with multisend == 1 uses the number picker plus its own send button; any other
        // gift uses the single send button, dimmed to 0.6 alpha when disabled.
        if (gift != null && gift.multisend == 1) {
            numberLayout.visibility = View.VISIBLE
            sendButton.visibility = View.GONE
            numberLayout.isEnabled = enable
            sendNumberButton.isEnabled = enable
            numberButton.isEnabled = enable
        } else {
            numberLayout.visibility = View.GONE
            numberButton.isEnabled = enable
            sendButton.visibility = View.VISIBLE
            sendButton.alpha = if (enable) 1.0f else 0.6f
            sendButton.isEnabled = enable
        }
        // Any status change also cancels a running lianSong countdown and hides its button.
        hideLianSongView()
        // Runs after the branch above, so for a category 6 gift the exchange button replaces the
        // send button even if the branch had just shown it.
        if (presenter?.selectedGift?.category_id == 6) {
            sendExchangeButton.visibility = View.VISIBLE
            sendButton.visibility = View.GONE
        } else {
            sendExchangeButton.visibility = View.GONE
        }
    }

    override fun sendGift(userBean: SyUserBean, giftBean: GiftBean) {
        callback?.sendGift(giftBean, userBean)
    }

    /**
     * Both task updates count users.size * sendNums. For example, 3 receivers with 10 each gives
     * 30; a channelId that does not parse as an Int is sent as 0.
     */
    override fun afterSendGift(users: Map<Int, SyUserBean>, giftBean: GiftBean, sendNums: Int) {
        callback?.afterSendGift()
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).updateTask(5, giftBean.giftid, users.size * sendNums, channelId?.toIntOrNull() ?: 0)
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).updateTask(8, giftBean.giftid, users.size * sendNums, channelId?.toIntOrNull() ?: 0)
        // The countdown is offered only for exactly one receiver, a price of at most 10 and a
        // count of 1, and only when the presenter's canSendGift returns false.
        if (users.size == 1 && giftBean.price <= 10 && sendNums == 1) {
            presenter?.let {
                if (!it.canSendGift(users, giftBean)) {
                    showLianSongView()
                }
            }
        }
    }

    override fun showCharge() {
        val dialog = ConfirmDialog(mActivity)
        dialog.setMessage("您当前蜜豆不足,请充值")
        dialog.setLeftButton("取消")
        dialog.setRightButton("去充值")
        dialog.setLeftListener(null)
        // Confirming hides this panel first and then opens the charge screen with the channel id;
        // the left button has no listener.
        dialog.setRightListener(View.OnClickListener { fragmentManager?.beginTransaction()?.hide(this)?.commit();AppUtil.goChargeActivity(mActivity, channelId, true) })
        dialog.show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloading happens only on show and only after initView has run. The last button status
        // is re-applied, which also resets the count to 1.
        if (!hidden && hasInited) {
            presenter?.loadUsers(users, defaultUser, showForSeat)
            presenter?.refreshBalance()
            presenter?.refreshGifts()
            changeSendBtnStatus(btnStatusEnable)
        }
        // Forwarded on both hide and show to every child page the adapter has created.
        viewPagerAdapter?.onHiddenChanged(hidden)
    }

    override fun notifyAdapter(data: Map<Int, GiftListBean>, names: Map<Int, String>, needRefresh: Boolean) {
        giftData.clear()
        giftData.putAll(data)
        // Updates the pages without moving focus to tab 1; needRefresh decides whether the pager
        // and tabs are rebuilt.
        viewPagerAdapter?.setNewData(giftData, names, false, needRefresh)
    }

    /**
     * Shows the lianSong button in place of the other send controls. intervalRange emits 1 to 100,
     * the first at once and then every 100 ms, so the label counts 99 down to 0 over about 9.9 s.
     */
    private fun showLianSongView() {
        stopLianSongTimer()
        lianSongTask = Flowable.intervalRange(1, 100, 0, 100, TimeUnit.MILLISECONDS)
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe {
                    sendLianButton.text = "连发\n100"
                    sendLianButton.visibility = View.VISIBLE
                    sendButton.visibility = View.GONE
                    numberLayout.visibility = View.GONE
                }
                ?.onBackpressureBuffer(100)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    sendLianButton.text = "连发\n${100 - it}"
                    // On the last tick, value 100, the timer is disposed and the presenter's
                    // sendLianSong is called with the currently selected gift.
                    if (it == 100L) {
                        stopLianSongTimer()
                        presenter?.sendLianSong(presenter?.selectedGift)
                    }
                }, { })
    }

    private fun hideLianSongView() {
        sendLianButton.visibility = View.GONE
        stopLianSongTimer()
    }

    private fun stopLianSongTimer() {
        // Safe to call with no task or an already disposed one, which is why it runs before each
        // new countdown and in onDestroyView.
        lianSongTask?.apply { if (!isDisposed) dispose() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopLianSongTimer()
    }

    /**
     * Maps pager positions to tab ids through ids. Every page this adapter creates is also kept in
     * fragments, so hide changes and selected-gift updates can be pushed to it.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private var data: Map<Int, GiftListBean>? = null
        private var names: Map<Int, String>? = null
        private var ids = listOf<Int>()
        private val fragments = mutableListOf<ChatRoomGiftDetailFragment>()
        override fun getItem(position: Int): Fragment {
            val fragment = ChatRoomGiftDetailFragment()
            // A new page gets its tab id, gift list and selection listener only if the current
            // data has its tab id; otherwise it is returned empty.
            data?.get(ids[position])?.let {
                LogUtils.e("GIFTFRAGMENT fragmentViewPager id: ${ids[position]} length: ${it.list.size}")
                fragment.setTabId(ids[position])
                fragment.setGifts(it.list)
                fragment.setOnSendListener(GiftSelectListener(fragment, this, position))
            }
            fragments.add(fragment)
            return fragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LogUtils.debug("GifMaa", "instantiateItem")
            // The base class may return a page that already exists or was restored, so its gift
            // list is set again from the current data.
            val result = super.instantiateItem(container, position)
            if (result is ChatRoomGiftDetailFragment && !data.isNullOrEmpty()) {
                result.setGifts(data!![ids[position]]!!.list)
            }
            return result
        }

        override fun getCount() = ids.size

        /**
         * Pages whose getType() is 4 report POSITION_NONE, so notifyDataSetChanged rebuilds them;
         * all other pages are kept as they are.
         */
        override fun getItemPosition(any: Any) = if (any is ChatRoomGiftDetailFragment && any.getType() == 4) POSITION_NONE else POSITION_UNCHANGED

        /**
         * Falls back to a fixed title when names has no entry for the tab id.
         */
        override fun getPageTitle(position: Int) = names?.get(ids[position]) ?: "礼物"

        fun onHiddenChanged(hidden: Boolean) {
            fragments.forEach { it.onHiddenChanged(hidden) }
        }

        fun setNewData(wrapper: Map<Int, GiftListBean>, names: Map<Int, String>, turnFocus: Boolean, needRefresh: Boolean = false) {
            data = wrapper
            this.names = names
            // With pinning on and tab 4 present, keys {3, 1, 4, 2} give [4, 1, 2, 3]; otherwise
            // the keys are sorted, giving [1, 2, 3, 4].
            ids = if (presenter?.isPinnedTab() == true && wrapper.keys.toSet().contains(4)) {
                // tab 4 is pinned in front of the sorted remaining tabs
                mutableListOf(4).apply { addAll(wrapper.keys.toMutableList().apply { remove(4) }.sortedBy { it }) }
            } else wrapper.keys.toSet().sortedBy { it }
            // The pager is notified only when focus turns or a refresh is requested; otherwise
            // only the stored data changes.
            if (turnFocus || needRefresh) {
                notifyDataSetChanged()
            }
            fragments.forEach {
                // On a focus turn every page gets the presenter's selected gift; otherwise only
                // pages whose getType() is 4 do.
                if (turnFocus) {
                    it.setSelectedGift(presenter?.selectedGift)
                } else if (it.getType() == 4) {
                    it.setSelectedGift(presenter?.selectedGift)
                }
            }
            if (turnFocus) {
                // Jumps without animation to the position of tab id 1; indexOf gives -1 if no tab
                // has that id.
                viewPager.setCurrentItem(ids.indexOf(1), false)
                tabLayout.refreshTabs()
            }
            if (needRefresh) {
                tabLayout.refreshTabs()
            }
        }
    }

    /**
     * Implemented by the host. sendGift relays the view's sendGift calls from the presenter, and
     * afterSendGift runs at the start of the view's afterSendGift, before the task updates.
     */
    interface Callback {
        /**
         * 发送礼物
         */
        fun sendGift(gift: GiftBean, user: SyUserBean)

        /**
         * 礼物送完了标记的回调
         */
        fun afterSendGift()
    }
}
