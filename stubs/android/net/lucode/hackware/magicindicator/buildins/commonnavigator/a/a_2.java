// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): no support-library build is
// served. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/** CommonNavigatorAdapter as the order list calls it: a() = getCount, a(context, index) = getTitleView, a(context) = getIndicator. */
public abstract class a_2 extends CommonNavigatorAdapter {

    public abstract int a();

    public abstract d a(Context context, int index);

    public abstract c_2 a(Context context);

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public d getTitleView(Context context, int index) {
        return a(context, index);
    }

    @Override
    public c_2 getIndicator(Context context) {
        return a(context);
    }
}
