// Stand-in for the LinkFace liveness SDK (com.linkface): a device SDK (camera, native detector) that
// a JVM host cannot run and that is not served. One captured detection frame; the app serializes frames
// to files.
package com.linkface.sdk.bean;

import java.io.Serializable;

public class LivenessFrame implements Serializable {
}
