// Stand-in for the NextJoy H5 game SDK (com.nextjoy.h5sdk): a proprietary SDK that is not served.
// Its log helper.
package com.nextjoy.h5sdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "h5sdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
