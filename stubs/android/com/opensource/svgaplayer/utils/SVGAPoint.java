// Stand-in for SVGAPlayer's SVGAPoint (com.opensource.svgaplayer.utils): no support-library build
// is served. Written from its caller, SVGAPathEntity.
package com.opensource.svgaplayer.utils;

/** A point of an SVGA path (the value argument is not kept: nothing reads it). */
public class SVGAPoint {

    private final float x;
    private final float y;

    public SVGAPoint(float x, float y, float value) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
