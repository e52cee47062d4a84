// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): no support-library build is
// served. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

/** A title holding any content view; selection changes go to its OnPagerTitleChangeListener. */
public class CommonPagerTitleView extends FrameLayout implements d {

    private OnPagerTitleChangeListener mOnPagerTitleChangeListener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public OnPagerTitleChangeListener getOnPagerTitleChangeListener() {
        return mOnPagerTitleChangeListener;
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        mOnPagerTitleChangeListener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mOnPagerTitleChangeListener != null) {
            mOnPagerTitleChangeListener.a(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mOnPagerTitleChangeListener != null) {
            mOnPagerTitleChangeListener.b(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mOnPagerTitleChangeListener != null) {
            mOnPagerTitleChangeListener.a(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mOnPagerTitleChangeListener != null) {
            mOnPagerTitleChangeListener.b(index, totalCount, enterPercent, leftToRight);
        }
    }

    public interface OnPagerTitleChangeListener {

        /** onSelected: this title's page was selected. */
        void a(int index, int totalCount);

        /** onDeselected: another page was selected. */
        void b(int index, int totalCount);

        /** onLeave: the page scrolls away by leavePercent (0..1). */
        void a(int index, int totalCount, float leavePercent, boolean leftToRight);

        /** onEnter: the page scrolls in by enterPercent (0..1). */
        void b(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    /** OnPagerTitleChangeListener as the order list names it. */
    public interface b_2 extends OnPagerTitleChangeListener {
    }
}
