/*
 * Shows the current user's anchor level and the next one. getAnchorLevels first binds the cached
 * user to the view, then init fetches the level table from AnchorLevelModel. It finds the first
 * level whose min_shine..max_shine range contains the user's streamer_level_point. It then sends
 * that level, the following level's name and the range bounds to the view. Results are dropped
 * when no user is stored or no level matches.
 */
package com.draretec.voice.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.mine.bean.AnchorLevelBean
import com.draretec.voice.mine.contact.AnchorLevelContact
import com.draretec.voice.mine.model.AnchorLevelModel
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

class AnchorLevelPresenter : BasePresenter<AnchorLevelContact.View>(), AnchorLevelContact.Presenter {
    /**
     * Read from SPManager on first use and then kept, so later changes to the stored user are not
     * seen by this presenter.
     */
    private val mUserBean by lazy {
        SPManager.getCurrentUserInfo()
    }

    private val mModel = AnchorLevelModel()

    override fun getAnchorLevels() {
        getView()?.bindViews(mUserBean)
        init()
    }

    override fun init() {
        mModel.getAnchorLevel()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer {
                    mUserBean?.let { userBean ->
                        it.data?.let { levelsBean ->
                            // 最低等级不从0开始时，在最前面补一个 Lv.0
                            val beans = if ((levelsBean.list.firstOrNull()?.min_shine ?: 0) > 0) {
                                // Built with 0 and one below the first real level's min_shine, so
                                // low point totals still land in a row; e.g. first min_shine 100
                                // gives a row ending at 99.
                                val first = AnchorLevelBean(0, "Lv.0", "", 0, levelsBean.list.first().min_shine - 1)
                                mutableListOf(first) + levelsBean.list
                            } else {
                                levelsBean.list
                            }
                            // Stays -1 when no range contains the points, and then the view is not
                            // updated; the check inside the loop keeps the first match if ranges
                            // overlap.
                            var selectedIndex = -1
                            beans.forEachIndexed { index, anchorLevelBean ->
                                if ((userBean.streamer_level_point in anchorLevelBean.min_shine..anchorLevelBean.max_shine) && selectedIndex == -1) {
                                    selectedIndex = index
                                }
                            }
                            if (selectedIndex != -1) {
                                val currentLevel = beans[selectedIndex]
                                // At the top level there is no next row, so the current level's
                                // name is shown as the next one too.
                                val nextLevel = if (selectedIndex == beans.size - 1) currentLevel.level_name else beans[selectedIndex + 1].level_name
                                getView()?.updateLevels(currentLevel.level_name, nextLevel, userBean.streamer_level_point, currentLevel.max_shine, currentLevel.min_shine)
                            }
                        }
                    }
                }, Consumer<Throwable> { error ->
                    if (error is ApiException) {
                        // Only ApiException messages are toasted; any other error is ignored.
                        error.message?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                })
    }

}
