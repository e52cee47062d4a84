package com.draretec.voice.baselib.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A fragment the hosts open by class name; it keeps the last result it was given. */
class HostedFragment : Fragment() {
    var result: Pair<Int, Int>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        result = requestCode to resultCode
    }
}

@RunWith(RobolectricTestRunner::class)
class FragmentHostsTest : AppTest() {

    private val name = HostedFragment::class.java.name

    private fun args(id: Int) = Bundle().apply { putInt("user_id", id) }

    private fun hosted(host: FragmentActivity) = host.supportFragmentManager.findFragmentByTag(name) as HostedFragment

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    private fun titleShown(host: BaseFragmentActivity): String? = host.getTitleLayout().takeIf { it.visibility == View.VISIBLE }
        ?.let { title -> (0 until title.childCount).map { title.getChildAt(it) }.filterIsInstance<TextView>().joinToString("") { it.text } }

    @Test
    fun fragmentHostOpensTheFragmentWithItsArgumentsAndTitle() {
        val app = shadowOf(context as Application)
        BaseFragmentActivity.start(context, name, args(7), "资料")
        val host = open(BaseFragmentActivity::class.java, app.nextStartedActivity)
        assertEquals(7, hosted(host).arguments!!.getInt("user_id"))
        assertTrue(titleShown(host)!!.contains("资料"))

        BaseFragmentActivity.start(context, name)
        assertNull(titleShown(open(BaseFragmentActivity::class.java, app.nextStartedActivity)))
    }

    @Test
    fun resultHostPassesItsResultsOnToTheFragment() {
        val caller = open(BaseFragmentActivity::class.java, Intent().putExtra("fragment_name", name))
        BaseResultFragmentActivity.startForResultFromFragment(hosted(caller), name, args(3), 256, "")
        val started = shadowOf(caller).nextStartedActivityForResult
        val host = open(BaseResultFragmentActivity::class.java, started.intent)
        assertEquals(3, hosted(host).arguments!!.getInt("user_id"))

        val pick = Intent(Intent.ACTION_PICK)
        host.startActivityForResult(pick, 9)
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, Intent())
        assertEquals(9 to Activity.RESULT_OK, hosted(host).result)
    }

    @Test
    fun blankHostOpensTheFragmentWithoutATitleBar() {
        val caller = open(BaseFragmentActivity::class.java, Intent().putExtra("fragment_name", name))
        BaseBlankFragmentActivity.startForResult(caller, name, args(5), 3)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        val host = open(BaseBlankFragmentActivity::class.java, started.intent)
        assertEquals(5, hosted(host).arguments!!.getInt("user_id"))
        assertNull(host.findViewById<View>(R.id.base_fragment_title_view))
    }
}
