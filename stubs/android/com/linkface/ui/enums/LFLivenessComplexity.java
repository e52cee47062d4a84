// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. Detection strictness; motion is the name the app stores
// in its preferences.
package com.linkface.ui.enums;

public enum LFLivenessComplexity {
    EASY("easy"), NORMAL("normal"), HARD("hard"), HELL("hell");

    private final String motion;

    LFLivenessComplexity(String motion) {
        this.motion = motion;
    }

    public String getMotion() {
        return motion;
    }
}
