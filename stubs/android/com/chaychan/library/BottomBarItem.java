// Stand-in for chaychan's BottomBarLayout library (com.chaychan.library): no support-library build
// is served. Written from the app's callers.
package com.chaychan.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One tab of a BottomBarLayout: a frame around the tab's own views (icon, text; they follow the
 * selected state through selectors) with a red dot near its top that showNotify/hideNotify toggle.
 */
public class BottomBarItem extends FrameLayout {

    private final View mNotifyDot;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        mNotifyDot = new View(context);
        mNotifyDot.setBackground(dot);
        mNotifyDot.setVisibility(GONE);
        int size = Math.round(8 * density);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Beside the top-right corner of a centred icon.
        params.leftMargin = Math.round(24 * density);
        params.topMargin = Math.round(4 * density);
        addView(mNotifyDot, params);
    }

    /** The red dot shows. */
    public void showNotify() {
        mNotifyDot.setVisibility(VISIBLE);
        mNotifyDot.bringToFront();
    }

    /** The red dot hides. */
    public void hideNotify() {
        mNotifyDot.setVisibility(GONE);
    }
}
