package com.draretec.voice.mine.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MyFollowAdapter
import com.draretec.voice.mine.bean.MyFollowUserBean
import com.draretec.voice.mine.contact.MyFollowContact
import com.draretec.voice.mine.presenter.MyFollowPresenter

/**
 * 我的关注：关注的人，点一行选中或取消；侧栏为昵称首字
 */
@Route(path = "/mine/MyFollowActivity")
class MyFollowActivity : BaseMVPActivity<MyFollowPresenter>(), MyFollowContact.View {

    private val mList by lazy { findViewById<RecyclerView>(R.id.my_follow_list) }
    private val mSide by lazy { findViewById<TextView>(R.id.my_follow_side) }
    private val mEmpty by lazy { findViewById<TextView>(R.id.my_follow_empty) }

    override fun provideLayout(): Int = R.layout.mine_activity_my_follow

    override fun initView() {
        super.initView()
        mPresenter?.attachView(this)
        val title = findViewById<TitleLayout>(R.id.mine_tl_title_view)
        title.setTitle("我的关注")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        mList.layoutManager = LinearLayoutManager(this)
        mPresenter?.getConcernList()
    }

    override fun showConcernListData(data: List<MyFollowUserBean>) {
        mEmpty.visibility = View.GONE
        mList.adapter = MyFollowAdapter(data).apply {
            setOnItemClickListener { adapter, _, position ->
                data[position].isSelect = !data[position].isSelect
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun showSideView(data: List<String>) {
        mSide.text = data.joinToString("\n")
    }

    override fun showEmptyView() = showMessage("还没有关注的人")

    override fun showNetErrorView() = showMessage(getString(R.string.netError_noNet))

    private fun showMessage(text: String) {
        mEmpty.text = text
        mEmpty.visibility = View.VISIBLE
    }
}
