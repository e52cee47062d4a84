// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. Body of an image message: the local file (nothing
// is uploaded, so the local path is also the one the peer sees).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Where the peer fetches the image: the same path, as nothing is uploaded. */
    public String getRemoteUrl() {
        return localUrl;
    }
}
