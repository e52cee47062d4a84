// Stand-in for PictureSelector (com.luck.picture.lib): no support-library build is served.
// Written from the app's callers.
package com.luck.picture.lib.entity;

/** A picked or previewed file: its path, the path to upload (compressPath), MIME type and duration (ms). */
public class LocalMedia {

    private String path;
    private String compressPath;
    private long duration;
    private String mimeType;

    public LocalMedia(String path, long duration, int chooseModel, String mimeType) {
        this.path = path;
        this.compressPath = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }
}
