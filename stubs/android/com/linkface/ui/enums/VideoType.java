// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. Video recording quality during detection.
package com.linkface.ui.enums;

public enum VideoType {
    NO, LOW, HIGH
}
