// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): no support-library build is
// served. Written from the app's callers.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/** ViewPagerHelper as the order list calls it: a = bind. */
public final class e {

    private e() {
    }

    public static void a(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
