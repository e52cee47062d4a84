/*
 * A search screen that finds users and rooms from typed text and shows past queries until a search
 * runs. initView looks up views, attaches itself to the presenter, installs the adapters and then
 * asks for history. The presenter calls back through the View methods to switch between the
 * history panel and the result panel. A search starts from the keyboard's search action or a tap
 * on a history row. Taps inside the results route through ARouter to a chat, a profile fragment or
 * a room join. Each adapter is created once with an empty list and refilled with setNewData, so
 * the casts in the callbacks rely on the init methods having run first.
 */
package com.draretec.voice.voice.lib.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.IMSection
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.CommonUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.SearchHistoryAdapter
import com.draretec.voice.voice.lib.adapter.SearchResultAdapter
import com.draretec.voice.voice.lib.adapter.SearchResultRoomAdapter
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import com.draretec.voice.voice.lib.ui.presenter.SearchPresenter

@Route(path = "/voice/SearchActivity")
class SearchActivity : BaseMVPActivity<SearchPresenter>(), SearchContact.View {

    /**
     * Each view is found lazily on first use, so none may be touched before the layout from
     * provideLayout has been set.
     */
    private val et_input by lazy { findViewById<EditText>(R.id.et_input) }
    private val close by lazy { findViewById<View>(R.id.close) }
    private val btn_close by lazy { findViewById<View>(R.id.btn_close) }
    private val search_result_list by lazy { findViewById<RecyclerView>(R.id.search_result_list) }
    private val search_result_room_list by lazy { findViewById<RecyclerView>(R.id.search_result_room_list) }
    private val search_history_list by lazy { findViewById<RecyclerView>(R.id.search_history_list) }
    private val search_result_container by lazy { findViewById<View>(R.id.search_result_container) }
    private val empty_view by lazy { findViewById<View>(R.id.empty_view) }
    private val empty_view_room by lazy { findViewById<View>(R.id.empty_view_room) }
    private val search_history_container by lazy { findViewById<View>(R.id.search_history_container) }
    private val delete_history by lazy { findViewById<View>(R.id.delete_history) }

    /**
     * The presenter must be attached and every adapter installed before loadHistory, because its
     * showHistory callback casts the history adapter and changes the panels.
     */
    override fun initView() {
        super.initView()
        mPresenter?.attachView(this)
        initSearchInput()
        initHistoryList()
        initSearchResultList()
        initSearchResultRoomList()
        mPresenter?.loadHistory()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_search
    }


    private fun initSearchInput() {

        // The clear button is visible only while the field holds text, whether typed or set from a
        // history tap.
        et_input.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable){
                if(editable.isNotEmpty()){
                    close.visibility = View.VISIBLE
                } else {
                    close.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

        })


        // Acts only on the IME search action and ignores whitespace-only input; the trimmed text
        // is searched, so "  cat " searches "cat". Returning false leaves the action unconsumed,
        // so the system's default handling still applies.
        et_input.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_input.text.trim().isNotEmpty()) {
                        val inputContent = et_input.text.trim().toString()
                        mPresenter?.requestSearchList(inputContent)
                        hideKeyboard()
                    }
                }
                return false
            }

        })

        btn_close.setOnClickListener {
            finish()
        }
        // Clearing the field also reloads history, and showHistory hides the result panel, which
        // returns the screen to its starting state.
        close.setOnClickListener {
            et_input.setText("")
            mPresenter?.loadHistory()
        }
        et_input.requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so it
        // opens the keyboard only when the keyboard is closed at the time of the call.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard closes no matter which view holds
        // focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * The result panel is shown even for an empty list, where the empty view takes the list's
     * place. Unlike the room callback, this one leaves the history panel as it is.
     */
    override fun showSearchResult(data: List<SyUserBean>) {
        val searchResultList = search_result_list.adapter as SearchResultAdapter
        searchResultList.setNewData(data)
        search_result_container.visibility = View.VISIBLE
        if (data.isEmpty()) {
            empty_view.visibility = View.VISIBLE
            search_result_list.visibility = View.GONE
        } else {
            empty_view.visibility = View.GONE
            search_result_list.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the history panel once room results arrive, so this callback is the one that moves the
     * screen from history to results.
     */
    override fun showSearchRoomResult(data: List<RoomBean>) {
        val searchResultRoomList = search_result_room_list.adapter as SearchResultRoomAdapter
        searchResultRoomList.setNewData(data)
        search_result_container.visibility = View.VISIBLE
        if (data.isEmpty()) {
            empty_view_room.visibility = View.VISIBLE
            search_result_room_list.visibility = View.GONE
        } else {
            empty_view_room.visibility = View.GONE
            search_result_room_list.visibility = View.VISIBLE
        }
        search_history_container.visibility = View.GONE
    }


    override fun showFriendSearchResult(data: List<IMSection>) {
        // 这一页搜用户与房间，不搜好友（好友搜索是聊天搜索页的）
    }

    /**
     * Walks every loaded user and refreshes each row whose userid matches, so duplicate entries
     * for one user all update; with no match nothing changes.
     */
    override fun updateConcernState(uid: Int, isConcern: Boolean) {
        val searchResultList = search_result_list.adapter as SearchResultAdapter
        searchResultList.data.forEachIndexed { index, syUserBean ->
            if (syUserBean.userid == uid) {
                syUserBean.isConcern = isConcern
                search_result_list.adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * A history tap acts like a typed search: the text is put in the field with the cursor at its
     * end, then searched and the keyboard closed.
     */
    private fun initHistoryList() {
        search_history_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        search_history_list.addItemDecoration(CommonUtil.getRecyclerViewDivider(this, R.drawable.im_divider_08000000_line))
        search_history_list.adapter = SearchHistoryAdapter(emptyList()
        ).apply {
            setOnItemClickListener { adapter, _, position ->
                val content = adapter.data[position].toString()
                et_input.setText(content)
                et_input.setSelection(content.length)
                mPresenter?.requestSearchList(content)
                hideKeyboard()
            }
        }
        delete_history.setOnClickListener { mPresenter?.clearHistory() }
    }

    /**
     * Rooms scroll horizontally. A tap converts the room id with toInt and joins only if the
     * routed object is a VoiceService; otherwise the tap does nothing.
     */
    private fun initSearchResultRoomList() {
        search_result_room_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        search_result_room_list.adapter = SearchResultRoomAdapter(emptyList()
        ).apply {
            setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as RoomBean
                val roomId = data.getRoomId()
                // The object routed by this path is checked for VoiceService before joinRoom is
                // called on it, so a null or other result is skipped.
                ARouter.getInstance().build("/voice/chatRoom").navigation()?.let {
                    if (it is VoiceService) {
                        it.joinRoom(roomId.toInt(), "concern")
                    }
                }
            }
        }
    }

    private fun initSearchResultList() {
        search_result_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        search_result_list.addItemDecoration(CommonUtil.getRecyclerViewDivider(this, R.drawable.im_divider_08000000_line))
        search_result_list.adapter = SearchResultAdapter(emptyList(), true).apply {
            // Dispatches on the clicked child's id, and any id not listed falls through with no
            // action.
            setOnItemChildClickListener { adapter, view, position ->
                LogUtils.print("setOnItemChildClickListener ${view.id}  $position")
                val data = adapter.data[position] as SyUserBean
                when {
                    view.id == R.id.im_concern_content -> {
                        // Returns early when isNetNotConnectedShowToast gives false or checkAccess
                        // gives true; only past both checks does it open the chat with the user's
                        // em_username and the whole bean.
                        if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnItemChildClickListener
                        if (AccessUtils.checkAccess()) return@setOnItemChildClickListener
                        ARouterHelper.build("/im/ChatActivity")
                                ?.withString("emId", data.em_username)
                                ?.withParcelable("syUserBean", data)
                                ?.navigation()
                    }
                    view.id == R.id.avatar -> {
                        // The fragment is routed only to learn its class name.
                        // BaseFragmentActivity.start receives that name and a bundle holding the
                        // user id, so this instance is not the one displayed.
                        ARouter.getInstance().build("/voice/PersonHomeFragment").navigation()?.let {
                            if (it is BaseFragment) {
                                val bundle = Bundle()
                                bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, data.userid)
                                BaseFragmentActivity.start(this@SearchActivity, it::class.java.name, bundle)
                            }
                        }
                    }
                    view.id == R.id.im_ll_online_in_room -> {
                        LogUtils.print(" goLiveRoom ${data.userid}")
                        ARouter.getInstance().build("/voice/chatRoom").navigation()?.let {
                            if (it is VoiceService) {
                                // Joins the room the user is streaming in, from streamer_roomid,
                                // with the same "concern" tag that room taps use.
                                it.joinRoom(data.streamer_roomid, "concern")
                            }
                        }
                    }
                    view.id == R.id.add_friend -> {
                        // Only asks the presenter; the row changes later, when the presenter calls
                        // updateConcernState.
                        mPresenter?.addConcern(data.userid)
                    }
                }
            }
        }
    }

    /**
     * A null list and an empty list both hide history, while a non-empty one also hides the user
     * empty view. The result panel is always hidden here, so history and results never show
     * together after this call.
     */
    override fun showHistory(list: List<String>?) {
        (search_history_list.adapter as SearchHistoryAdapter).setNewData(list)
        if (list.isNullOrEmpty()) {
            search_history_container.visibility = View.GONE
        } else {
            search_history_container.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
        search_result_container.visibility = View.GONE
    }

    override fun showHistoryView(show: Boolean) {
        search_history_container.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showLoading(withContent: Boolean) {
        mStateLayout.showLoading(withContent)
    }

    override fun onRequestFinished() {
        // 搜索时不显示加载状态（presenter 不调用 showLoading），结果到了就显示，没有要收起的
    }

    override fun showNetErrorView() {
        // presenter 不调用它：搜索失败时显示空结果
    }

    /**
     * Shows the state layout's empty view and returns focus to the input so a new query can be
     * typed.
     */
    override fun showEmptyView() {
        mStateLayout.showEmptyView()
        inputRequestFocus()
    }

    private fun inputRequestFocus() {
        et_input.requestFocus()
    }
}
