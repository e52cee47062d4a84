// Stand-in for blankj utilcode's ToastUtils (com.blankj.utilcode.util): only an androidx build is
// served. Written from the app's callers; it shows real toasts with the application context.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** A short toast; args, when given, format the text. */
    public static void showShort(CharSequence text, Object... args) {
        CharSequence shown = text;
        if (text != null && args != null && args.length > 0) {
            shown = String.format(text.toString(), args);
        }
        show(shown, Toast.LENGTH_SHORT);
    }

    /** A short toast with a string resource. */
    public static void showShort(int resId) {
        show(appContext().getText(resId), Toast.LENGTH_SHORT);
    }

    /** A long toast. */
    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext(), text == null ? "null" : text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showIt);
        }
    }

    private static Context appContext() {
        return ActivityThread.currentApplication();
    }
}
