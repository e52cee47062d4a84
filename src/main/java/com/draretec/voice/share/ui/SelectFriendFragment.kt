/*
 * Lets the user pick followed users and share with them. initView shows loading, sets up the title
 * bar and list, then asks the presenter for data, which answers through setConcernData or an error
 * callback. Tapping a row toggles that user in the adapter and updates the confirm count in the
 * title. Confirming posts the selected users on EventBus and closes the activity.
 */
package com.draretec.voice.share.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.SelectFriendShareEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.CommonUtil
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.share.R
import com.draretec.voice.share.adapter.SelectFriendConcernAdapter
import com.draretec.voice.share.contact.SelectFriendContact
import com.draretec.voice.share.presenter.SelectFriendPresenter
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 选择好友分享Fragment<br></br>
 */
@Route(path = "/share/SelectFriendFragment")
class SelectFriendFragment : BaseMVPFragment<SelectFriendPresenter>(), SelectFriendContact.View2 {
    /**
     * Null until initRecyclerView assigns it, so the ?. calls do nothing before then.
     */
    private var mAdapter: SelectFriendConcernAdapter? = null
    private val mRecyclerView: RecyclerView by lazy { findView(R.id.select_friend_concern_list) as RecyclerView }
    private val mEmptyView: LinearLayout by lazy { findView(R.id.select_friend_concern_empty) as LinearLayout }
    private val mTitleView: TitleLayout by lazy { findView(R.id.select_friend_title_view) as TitleLayout }
    /**
     * The adapter gets this same list instance, so it must be changed in place with clear and
     * addAll, never reassigned.
     */
    private val mData = mutableListOf<SyUserBean>()

    override fun provideLayout(): Int {
        return R.layout.share_fragment_select_friend
    }

    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        // Loading stays visible until setConcernData calls showContent or the request fails.
        mStateLayout.showLoading()
        initTitleView()
        initRecyclerView()
        // Requested last because setConcernData relies on mAdapter, which initRecyclerView has
        // already created.
        mPresenter?.getConcernData()
    }

    override fun setConcernData(list: List<SyUserBean>) {
        mStateLayout.showContent()
        // An empty result only swaps in the empty view; mData keeps whatever it held before.
        if (list.isEmpty()) {
            mEmptyView.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mData.clear()
            mData.addAll(list)
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun errorNoNet() {
        mStateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    override fun errorNoData(error: StateLayout.Error) {
        mStateLayout.showError("", error)
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.addItemDecoration(CommonUtil.getRecyclerViewDivider(context!!, R.drawable.im_divider_f2f2f2_line))
        val adapter = SelectFriendConcernAdapter(mData)
        adapter.setOnItemClickListener { _, _, position ->
            mAdapter?.toggleSelection(mData[position])
            // With two users selected the text becomes "确认(2)"; with none it is plain "确认".
            mTitleView.setRightText("确认${if (mAdapter?.getSelectNum() == 0) "" else "(${mAdapter?.getSelectNum()})"}")
            mAdapter?.notifyItemChanged(position)
        }
        adapter.bindToRecyclerView(mRecyclerView)
        mAdapter = adapter
        mRecyclerView.adapter = mAdapter
    }

    private fun initTitleView() {
        mTitleView.setLeftClickListener(View.OnClickListener {
            mActivity.finish()
        })
        mTitleView.setRightClickListener(View.OnClickListener {
            // This is null only if the adapter was never created, and then the click is ignored.
            val list = mAdapter?.getSelectedUsers()
            if (list != null) {
                if (list.isEmpty()) {
                    ToastUtils.showShort("请选择分享的好友")
                } else {
                    // Receivers get the selected users through the posted event, and the activity
                    // then closes.
                    EventBus.getDefault().post(SelectFriendShareEvent(user = list))
                    ToastUtils.showShort("分享成功")
                    mActivity.finish()
                }
            }
        })
    }

}
