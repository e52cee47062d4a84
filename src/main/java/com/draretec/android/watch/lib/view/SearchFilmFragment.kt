/*
 * Drives a film search screen: the search key on the keyboard sends the trimmed query to the
 * presenter, which answers through showResult. Scrolling to the end of the list asks the presenter
 * for more, and tapping an item child opens SelectEpisodeFragment for that album. The data list is
 * shared with the adapter, so results are written into it in place and the adapter is notified.
 * initView attaches the presenter to this view before any listener can call it.
 */
package com.draretec.android.watch.lib.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.SearchFilmResultAdapter
import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.contact.SearchFilmContact
import com.draretec.android.watch.lib.presenter.SearchFilmPresenter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.common.widget.DefaultLoadMoreView

class SearchFilmFragment : BaseMVPFragment<SearchFilmPresenter>(), SearchFilmContact.View {

    private val resultView : RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.search_film_result_view)
    }

    private val inputView : EditText by lazy {
        findViewById<EditText>(R.id.search_film_input)
    }

    private val clearBtn : ImageView by lazy {
        findViewById<ImageView>(R.id.search_film_clear)
    }

    private val backBtn : ImageView by lazy {
        findViewById<ImageView>(R.id.search_film_back)
    }

    private val emptyView : TextView by lazy {
        findViewById<TextView>(R.id.search_film_empty)
    }

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val from : Int by lazy {
        arguments?.getInt(ExtraKeys.from) ?: 0
    }

    private val roomId : Int by lazy {
        arguments?.getInt(ExtraKeys.roomID) ?: 0
    }

    /**
     * The adapter holds this same list, so it is cleared and refilled rather than reassigned; a
     * new list would leave the adapter showing stale items.
     */
    private val data = mutableListOf<WatchAlbumBean>()

    private var resultAdapter: SearchFilmResultAdapter ?= null

    override fun provideLayout(): Int {
        return R.layout.fragment_search_film
    }

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        initResultView()
        initListener()
        inputView.requestFocus()
    }

    /**
     * An empty first page swaps in the empty view. Any other call replaces the whole list with
     * result rather than appending to it, and hasMore decides whether the load-more footer can
     * fire again.
     */
    override fun showResult(result: List<WatchAlbumBean>, hasMore: Boolean, isFirst: Boolean) {
        if (result.isEmpty() && isFirst) {
            resultView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            resultView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            data.clear()
            data.addAll(result)
            resultAdapter?.setEnableLoadMore(hasMore)
            resultAdapter?.notifyDataSetChanged()
        }
        // Runs on both branches so the load-more footer leaves its loading state even when the
        // empty view is shown.
        resultAdapter?.loadMoreComplete()
    }

    private fun initListener() {
        inputView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Only the search action is handled, and an empty field sends nothing. The
                // emptiness check runs on the untrimmed text, so a field of spaces sends an empty
                // string. Returning false leaves the event to default handling.
                if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                    if (inputView.text.isNotEmpty()) {
                        presenter?.getResult(inputView.text.trim().toString())
                        hideKeyboard()
                    }
                }
                return false
            }
        })

        clearBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The clear button clears the text if there is any; otherwise it closes the
                // activity.
                if (inputView.text.isNotEmpty()) {
                    inputView.setText("")
                } else {
                    mActivity.finish()
                }
            }
        })

        backBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mActivity.finish()
            }
        })
    }

    private fun initResultView() {
        resultAdapter = SearchFilmResultAdapter(data)
        // p2 indexes data directly, which works because the adapter was built on this same list.
        resultAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(p0: BaseQuickAdapter<Any, BaseViewHolder>?, p1: View?, p2: Int) {
                hideKeyboard()
                val fragment = SelectEpisodeFragment()
                fragment.setFrom(from)
                fragment.setPid(data[p2].pid)
                fragment.setIsSearch(true)
                fragment.setRoomID(roomId)
                fragment.setUploadName(data[p2].upload_user)
                // The callback is set with an empty body, so removing the episode fragment
                // triggers nothing here.
                fragment.setCallBack(object : SelectEpisodeFragment.CallBack {
                    override fun onRemove() {
                    }
                })
                // The fragment is added rather than swapped in, so the search screen stays
                // underneath it and is shown again when the episode fragment goes away.
                mActivity.supportFragmentManager.beginTransaction()
                        .add(R.id.base_fragment_activity_root, fragment)
                        .commit()
            }
        })

        resultAdapter!!.setLoadMoreView(DefaultLoadMoreView())
        // Passing resultView binds the load-more trigger to this list. It calls getMore when
        // scrolling reaches the end while load-more is enabled.
        resultAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                presenter?.getMore()
            }
        }, resultView)

        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        resultView.layoutManager = layoutManager
        resultView.adapter = resultAdapter
    }

    private fun hideKeyboard() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token is used so the keyboard closes whichever view holds focus.
        imm.hideSoftInputFromWindow(mActivity.window.decorView.windowToken, 0) //强制隐藏键盘
    }

    private fun showKeyboard() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Both loading hooks go through the base fragment's state layout, and finishLoading switches
     * it back to the content.
     */
    override fun showLoading(withContent: Boolean) {
        getStateLayout().showLoading(withContent)
    }

    override fun finishLoading() {
        getStateLayout().showContent()
    }
}
