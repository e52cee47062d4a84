// Stand-in for chaychan's BottomBarLayout library (com.chaychan.library): no support-library build
// is served. Written from the app's callers.
package com.chaychan.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of BottomBarItem tabs (its children). Tapping a tab selects it and switches the bound
 * ViewPager; the ViewPager's page changes select the matching tab and reach the listener.
 */
public class BottomBarLayout extends LinearLayout {

    private ViewPager mViewPager;
    private int mCurrentItem;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> onTabClick(index));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int currentItem) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentItem, false);
        } else {
            select(currentItem);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** The red dot of tab position shows. */
    public void showNotify(int position) {
        if (position >= 0 && position < getChildCount()) {
            ((BottomBarItem) getChildAt(position)).showNotify();
        }
    }

    /** The red dot of tab position hides. */
    public void hideNotify(int position) {
        if (position >= 0 && position < getChildCount()) {
            ((BottomBarItem) getChildAt(position)).hideNotify();
        }
    }

    private void onTabClick(int index) {
        if (index == mCurrentItem) {
            // A tap on the selected tab still reaches the listener (previous == current).
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected((BottomBarItem) getChildAt(index), index, index);
            }
        } else {
            setCurrentItem(index);
        }
    }

    private void select(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        int previous = mCurrentItem;
        mCurrentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (previous != index && mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected((BottomBarItem) getChildAt(index), previous, index);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
