// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. What the detector returns; value is the name the app
// stores in its preferences.
package com.linkface.ui.enums;

public enum LFLivenessOutputType {
    SINGLE_IMAGE("singleImg"), MULTI_IMAGE("multiImg");

    private final String value;

    LFLivenessOutputType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
