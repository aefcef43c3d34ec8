/**
 * Stand-in for the SDK's bundled, name-obfuscated copy of jcodec's SPS model (not available): the
 * picture width a() and height b().
 */
package org.jcodec.codecs.h264.io.model;

public class d {
    private final int width;
    private final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }
}
