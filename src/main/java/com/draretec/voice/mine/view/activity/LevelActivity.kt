package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.PrivilegesBean
import com.draretec.voice.mine.contact.AnchorLevelContact
import com.draretec.voice.mine.contact.UserLevelContact
import com.draretec.voice.mine.presenter.AnchorLevelPresenter
import com.draretec.voice.mine.presenter.UserLevelPresenter

/**
 * 等级：用户等级（消费）与特权，主播等级（魅力值）
 */
@Route(path = "/mine/LevelActivity")
class LevelActivity : BaseMVPActivity<UserLevelPresenter>(), UserLevelContact.View, AnchorLevelContact.View {

    private val mAnchorPresenter = AnchorLevelPresenter()

    override fun provideLayout(): Int = R.layout.mine_activity_level

    override fun initView() {
        super.initView()
        val title = findViewById<TitleLayout>(R.id.mine_tl_title_view)
        title.setTitle("等级")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        mPresenter?.attachView(this)
        mPresenter?.init()
        mAnchorPresenter.attachView(this)
        mAnchorPresenter.getAnchorLevels()
    }

    override fun onDestroy() {
        mAnchorPresenter.detachView()
        super.onDestroy()
    }

    override fun showUserInfo(userBean: SyUserBean?) {
        findViewById<TextView>(R.id.level_user_name).text = userBean?.username
    }

    override fun showLevelInfo(levelName: String, nextLevelName: String, levelPoint: Int, levelMax: Int, levelMin: Int) {
        findViewById<TextView>(R.id.level_user_level).text = "用户等级 $levelName，下一级 $nextLevelName"
        findViewById<TextView>(R.id.level_user_point).text = "经验 $levelPoint（本级 $levelMin-$levelMax）"
    }

    override fun showPrivileges(privileges: PrivilegesBean?) {
        findViewById<TextView>(R.id.level_privileges).text =
            privileges?.list?.joinToString("\n") { "Lv.${it.level} ${it.name}" }
    }

    override fun bindViews(userBean: SyUserBean?) {
        findViewById<TextView>(R.id.level_user_name).text = userBean?.username
    }

    override fun updateLevels(curlevel: String, nextLevel: String, currentConsumed: Int, currentLevelMax: Int, currentLevelMin: Int) {
        findViewById<TextView>(R.id.level_anchor_level).text = "主播等级 $curlevel，下一级 $nextLevel"
        findViewById<TextView>(R.id.level_anchor_point).text = "魅力值 $currentConsumed（本级 $currentLevelMin-$currentLevelMax）"
    }
}
