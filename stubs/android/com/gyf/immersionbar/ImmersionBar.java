// Stand-in for ImmersionBar (com.gyf.immersionbar): no support-library build is served. Written
// from the app's callers: it collects the status/navigation bar settings and a() applies them to
// the activity's window (colours and system-UI flags).
package com.gyf.immersionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class ImmersionBar {

    private final Activity mActivity;
    private Integer mStatusBarColor;
    private Integer mNavigationBarColor;
    private Boolean mDarkFont;
    private boolean mTransparentStatusBar;
    private boolean mTransparentNavigationBar;
    private boolean mFullScreen;
    private Boolean mFitsSystemWindows;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The bar of the fragment's activity. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** The status bar's colour resource. */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        mStatusBarColor = mActivity.getResources().getColor(statusBarColorRes);
        return this;
    }

    /** The status and navigation bars' colour resource. */
    public ImmersionBar barColor(int barColorRes) {
        int color = mActivity.getResources().getColor(barColorRes);
        mStatusBarColor = color;
        mNavigationBarColor = color;
        return this;
    }

    /** Dark status bar icons (for light bars). */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /** The content is laid out under the navigation bar too. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    /** The content view keeps clear of the bars. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** The content is laid out under a transparent status bar. */
    public ImmersionBar transparentStatusBar() {
        mTransparentStatusBar = true;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        mTransparentNavigationBar = true;
        return this;
    }

    /** Applies the settings to the window. */
    @SuppressLint("InlinedApi")
    public void init() {
        if (mActivity == null) {
            return;
        }
        android.view.Window window = mActivity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mTransparentStatusBar) {
            mStatusBarColor = Color.TRANSPARENT;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (mTransparentNavigationBar) {
            mNavigationBarColor = Color.TRANSPARENT;
        }
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (mDarkFont != null) {
            flags = mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (mStatusBarColor != null) {
            window.setStatusBarColor(mStatusBarColor);
        }
        if (mNavigationBarColor != null) {
            window.setNavigationBarColor(mNavigationBarColor);
        }
        decor.setSystemUiVisibility(flags);
        if (mFitsSystemWindows != null) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(mFitsSystemWindows);
            }
        }
    }

    // ---- bar sizes ----

    public static int getStatusBarHeight(Activity activity) {
        return systemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen(activity, "navigation_bar_height");
    }

    public static boolean hasNavigationBar(Activity activity) {
        return getNavigationBarHeight(activity) > 0;
    }

    /** True when the display has a cutout (API 28+). */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    private static int systemDimen(Activity activity, String name) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
