// Stand-in for the Umeng share SDK (com.umeng.socialize): not served in a form this app can use;
// sharing is a service we do not rebuild. A share request: no real share can happen, so share()
// reports to the listener that the user cancelled it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    // Without a platform there is no share to report on.
    public void share() {
        if (listener != null && platform != null) {
            listener.onCancel(platform);
        }
    }

    public void close() {
        listener = null;
    }
}
