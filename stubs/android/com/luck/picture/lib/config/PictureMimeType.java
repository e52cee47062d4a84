// Stand-in for PictureSelector (com.luck.picture.lib): no support-library build is served.
// Written from the app's callers.
package com.luck.picture.lib.config;

import java.net.URLConnection;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** The choose mode for images. */
    public static int ofImage() {
        return 1;
    }

    public static boolean eqVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean eqAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    /** The MIME type the path's file name suggests; image/jpeg when it suggests none. */
    public static String getImageMimeType(String path) {
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        return type == null ? "image/jpeg" : type;
    }
}
