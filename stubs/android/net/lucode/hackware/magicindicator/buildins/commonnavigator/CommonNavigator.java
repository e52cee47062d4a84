// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): no support-library build is
// served. Written from the app's callers: a scrolling row of one title view per adapter item,
// with the adapter's indicator drawn over it; page changes select titles and move the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAttached;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private int mSelectedIndex;
    private float mLastPositionSum;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mAttached) {
            init();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    private void init() {
        removeAllViews();
        Context context = getContext();
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicator = null;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                IPagerTitleView title = mAdapter.getTitleView(context, i);
                if (title instanceof View) {
                    mTitleContainer.addView((View) title,
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
            }
            mIndicator = mAdapter.getIndicator(context);
            if (mIndicator instanceof View) {
                content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = titleCount();
        mSelectedIndex = count == 0 ? 0 : Math.min(mSelectedIndex, count - 1);
        for (int i = 0; i < count; i++) {
            if (i != mSelectedIndex) {
                deselect(i);
            }
        }
        if (count > 0) {
            select(mSelectedIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator != null && mTitleContainer != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
                View title = mTitleContainer.getChildAt(i);
                bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            }
            mIndicator.onPositionDataProvide(bounds);
            mIndicator.onPageScrolled(mSelectedIndex, 0f, 0);
        }
        scrollToTitle(mSelectedIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleCount();
        if (count == 0) {
            return;
        }
        float positionSum = position + positionOffset;
        boolean leftToRight = positionSum >= mLastPositionSum;
        mLastPositionSum = positionSum;
        // The page at position is leaving as the next one enters, by positionOffset.
        if (position >= 0 && position < count) {
            title(position).onLeave(position, count, positionOffset, leftToRight);
        }
        if (position + 1 < count) {
            title(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleCount();
        if (position < 0 || position >= count) {
            return;
        }
        int previous = mSelectedIndex;
        mSelectedIndex = position;
        if (previous != position && previous < count) {
            deselect(previous);
        }
        select(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        scrollToTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void select(int index) {
        title(index).onEnter(index, titleCount(), 1f, true);
        title(index).onSelected(index, titleCount());
    }

    private void deselect(int index) {
        title(index).onLeave(index, titleCount(), 1f, true);
        title(index).onDeselected(index, titleCount());
    }

    /** Scrolls the row so the title sits in the middle when the row is wider than the navigator. */
    private void scrollToTitle(int index) {
        if (mScrollView == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return;
        }
        View title = mTitleContainer.getChildAt(index);
        mScrollView.scrollTo(title.getLeft() - (mScrollView.getWidth() - title.getWidth()) / 2, 0);
    }

    private int titleCount() {
        return mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }
}
