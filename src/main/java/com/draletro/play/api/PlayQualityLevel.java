package com.draletro.play.api;

/** Video quality levels, lowest first. */
public enum PlayQualityLevel {
    P360(640, 360), P480(848, 480), P720(1280, 720), P1080(1920, 1080), P1440(2560, 1440), P4K(3840, 2160);

    private final int width;
    private final int height;

    PlayQualityLevel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** {width, height} of the level in landscape. */
    public int[] toResolution() {
        return new int[]{width, height};
    }
}
