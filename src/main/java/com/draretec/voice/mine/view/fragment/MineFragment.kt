package com.draretec.voice.mine.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.mine.R
import com.draretec.voice.mine.contact.MineContact
import com.draretec.voice.mine.presenter.MinePresenter

/**
 * 首页“我的”：当前用户的头像、昵称、ID，关注数与粉丝数；设置、钱包、等级、关注、背包、实名资料的入口
 */
class MineFragment : BaseMVPFragment<MinePresenter>(), MineContact.View {

    private val mAvatar: ImageView get() = findViewById(R.id.mine_avatar)
    private val mName: TextView get() = findViewById(R.id.mine_name)
    private val mId: TextView get() = findViewById(R.id.mine_id)
    private val mFollowNum: TextView get() = findViewById(R.id.mine_follow_num)
    private val mFansNum: TextView get() = findViewById(R.id.mine_fans_num)

    override fun provideLayout(): Int = R.layout.mine_fragment_main

    override fun initView(rootView: View) {
        mPresenter.attachView(this)
        // The stored user shows at once; the server's copy replaces it when the tab is shown.
        SPManager.getCurrentUserInfo()?.let { bindUser(it) }
        showUserConcernTotal(ConcernTotalBean())
        mapOf(R.id.mine_row_settings to ARouterConstants.MINE_SETTINGSACTIVITY, R.id.mine_row_wallet to ARouterConstants.MINE_MY_WALLET_ACTIVITY,
            R.id.mine_row_level to ARouterConstants.MINE_LEVELACTIVITY, R.id.mine_row_follow to ARouterConstants.MINE_MY_FOLLOW_ACTIVITY,
            R.id.mine_row_identity to ARouterConstants.MINE_UPLOADIdentityACTIVITY).forEach { (id, path) ->
            findViewById<View>(id).setOnClickListener { ARouter.getInstance().build(path).navigation(mActivity) }
        }
        findViewById<View>(R.id.mine_row_bag).setOnClickListener {
            (ARouter.getInstance().build(ARouterConstants.MINE_BAG_FRAGMENT).navigation() as? BaseFragment)?.let {
                BaseFragmentActivity.start(mActivity, it.javaClass.name, "我的背包")
            }
        }
    }

    override fun onVisibleToUser() {
        if (AccessUtils.isLoggedIn()) {
            mPresenter.checkUserInfo()
        }
    }

    override fun showUserInfo(userBean: SyUserBean) {
        bindUser(userBean)
        mPresenter.getConcernTotal(userBean.userid)
    }

    override fun showUserConcernTotal(concernTotalBean: ConcernTotalBean) {
        mFollowNum.text = "关注 ${concernTotalBean.concern_total}"
        mFansNum.text = "粉丝 ${concernTotalBean.fans_total}"
    }

    private fun bindUser(userBean: SyUserBean) {
        ImageLoader.showCircleImg(userBean.avatar_imgurl, mAvatar)
        mName.text = userBean.username
        mId.text = "ID:${userBean.userid}"
    }
}
