// Stand-in for the Umeng share SDK (com.umeng.socialize): not served in a form this app can use;
// sharing is a service we do not rebuild. An image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final byte[] data;

    public UMImage(Context context, byte[] data) {
        this.data = data;
    }
}
