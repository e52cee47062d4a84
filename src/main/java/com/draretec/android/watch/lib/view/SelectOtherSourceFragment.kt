/*
 * Reads a pasted video link, checks it against two whole-text URL patterns, and pulls a numeric
 * video id from it. On a match, the id goes to the presenter, which answers through
 * onGetMatchResult. A non-null pid then opens a creation bottom sheet seeded with one video entry.
 * Any other link shows a short toast.
 */
package com.draretec.android.watch.lib.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.contact.SelectOtherSourceContact
import com.draretec.android.watch.lib.presenter.SelectOtherSourcePresenter
import com.draretec.voice.baselib.base.BaseMVPFragment
import java.util.regex.Pattern

class SelectOtherSourceFragment : BaseMVPFragment<SelectOtherSourcePresenter>(), SelectOtherSourceContact.View {
    /**
     * Looked up lazily through requireView, so these views can only be used once the view exists,
     * from initView onward.
     */
    private val mEtURL: EditText by lazy { requireView().findViewById<EditText>(R.id.select_other_source_input) }
    private val mBtnCommit: ImageView by lazy { requireView().findViewById<ImageView>(R.id.select_other_source_commit) }

    private val urlLeTV1 = ".*www.le.com/ptv/vplay/[0-9]{3,}.html.*"
    private val urlLeTV2 = ".*m.le.com/vplay_[0-9]{3,}.html.*"
    private val urlLeTV_Vid = "[0-9]{3,}"

    override fun provideLayout(): Int {
        return R.layout.fragment_select_other_source
    }

    override fun initView(rootView: View) {
        // Attach the presenter before wiring the click, since its result comes back through this
        // view.
        presenter?.attachView(this)
        mBtnCommit.setOnClickListener {
            val url = mEtURL.text.toString()
            findURLMatch(url)
        }
    }

    private fun findURLMatch(url: String) {
        if (isMatch(urlLeTV1, url).isNotEmpty()) {
            // Takes the first run of three or more digits anywhere in the URL; for
            // ".../vplay_12345.html" that is "12345".
            val vid = findMatch(urlLeTV_Vid, url)
            presenter?.matchLetvSource(vid)
            return
        }
        if (isMatch(urlLeTV2, url).isNotEmpty()) {
            val vid = findMatch(urlLeTV_Vid, url)
            presenter?.matchLetvSource(vid)
            return
        }
        ToastUtils.showShort("暂不支持该链接")
    }

    override fun onGetMatchResult(pid: String?, vid: String) {
        if(pid==null){
            ToastUtils.showShort("暂不支持该链接")
        }else{
            // The sheet is added rather than replaced and is pushed on the back stack, so Back
            // removes it. pid and vid go through toInt, which throws on non-numeric text.
            this.activity?.supportFragmentManager?.beginTransaction()?.add(R.id.myc_content,CreateFilmRoomBottomSheetFragment().apply {
                arguments=Bundle().apply {
                    putParcelableArrayList(ExtraKeys.videoListKey(), arrayListOf(
                            WatchVideoBean(0, "", "", "", "", 0, 0, "", "", pid.toInt(), "", vid.toInt(), "", "", "")
                    ))
                }
            },null)?.addToBackStack(null)?.commit()
        }
    }

    // Whole text must match the pattern
    private fun isMatch(regex: String, text: String): String {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(text)
        // matches() needs the entire text to fit, so this returns the whole input or an empty
        // string.
        return if (matcher.matches()) matcher.group() else ""
    }

    // First occurrence of the pattern anywhere in the text
    private fun findMatch(regex: String, text: String): String {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(text)
        // find() scans from the start, so only the earliest match is returned, or an empty string
        // when there is none.
        return if (matcher.find()) matcher.group() else ""
    }
}
