package com.draretec.android.watch.lib.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.SelectFilmPagerAdapter
import com.draretec.android.watch.lib.bean.WatchFilmTypeBean
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.contact.SelectFilmContact
import com.draretec.android.watch.lib.presenter.SelectFilmPresenter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment

/**
 * 选片：按影片分类分页（加上其他来源链接），可搜索。参数 keyType 为 typeAddFilm 时选中的剧集加入
 * keyRoomId 房间的播放列表，否则用选中的剧集创建观影房。选集与创建观影房显示在 myc_content 上。
 */
@Route(path = "/watch/SelectFilmFragment")
class SelectFilmFragment : BaseMVPFragment<SelectFilmPresenter>(), SelectFilmContact.View {

    private val from by lazy {
        if (arguments?.getInt(ExtraKeys.keyType()) == ExtraKeys.typeAddFilm()) ExtraKeys.fromRoom() else 0
    }
    private val roomID by lazy { arguments?.getInt(ExtraKeys.keyRoomId()) ?: 0 }

    override fun provideLayout(): Int = R.layout.fragment_select_film

    override fun initView(rootView: View) {
        presenter.attachView(this)
        findView<View>(R.id.select_film_back).setOnClickListener { finishActivity() }
        findView<View>(R.id.select_film_search).setOnClickListener {
            BaseFragmentActivity.startForResultFromFragment(this, SearchFilmFragment::class.java.name, Bundle().apply {
                putInt(ExtraKeys.from, from)
                putInt(ExtraKeys.roomID, roomID)
            }, ExtraKeys.requestCodeSearch(), "")
        }
        getStateLayout().showLoading()
        presenter.getFilmType()
    }

    override fun showFilmType(list: List<WatchFilmTypeBean>) {
        getStateLayout().showContent()
        val pager = findView<ViewPager>(R.id.select_film_pager)
        pager.adapter = SelectFilmPagerAdapter(list, childFragmentManager, from, roomID)
        findView<TabLayout>(R.id.select_film_tabs).setupWithViewPager(pager)
    }

    override fun finishActivity() {
        mActivity.finish()
    }

    /**
     * 搜索后选中的剧集：已加入房间时把结果交给打开选片的页面；要创建观影房时显示创建
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != ExtraKeys.requestCodeSearch() || resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (data.getIntExtra(ExtraKeys.countKey(), 0) == ExtraKeys.resultValue()) {
            val list = data.getParcelableArrayListExtra<WatchVideoBean>(ExtraKeys.listKey()) ?: return
            mActivity.supportFragmentManager.beginTransaction().add(R.id.myc_content, CreateFilmRoomBottomSheetFragment().apply {
                arguments = Bundle().apply { putParcelableArrayList(ExtraKeys.listKey(), list) }
            }).addToBackStack(null).commit()
        } else {
            mActivity.setResult(Activity.RESULT_OK, data)
            mActivity.finish()
        }
    }
}
