// Stand-in for PictureSelector (com.luck.picture.lib): no support-library build is served.
// Written from the app's callers.
package com.luck.picture.lib;

import android.content.Intent;

/** A picker or camera request; forResult starts it. */
public final class PictureSelectionModel {

    private final PictureSelector mSelector;
    private final Intent mIntent;

    PictureSelectionModel(PictureSelector selector, Intent intent) {
        mSelector = selector;
        mIntent = intent;
    }

    /** Starts the request; the result comes to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        mSelector.startForResult(mIntent, requestCode);
    }
}
