// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. The motions a user is asked to perform; value is the number
// the app draws to shuffle them.
package com.linkface.ui.enums;

public enum LFLivenessMotion {
    BLINK(0), OPEN_MOUTH(1), NOD_HEAD(2), SHAKE_HEAD(3);

    private final int value;

    LFLivenessMotion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
