// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. The detector's result: the captured image data.
package com.linkface.sdk.detect;

public class LivenessResult {

    private final byte[] data;

    public LivenessResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
