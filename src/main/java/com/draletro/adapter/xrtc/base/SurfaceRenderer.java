/*
 * A presenter receives one through setRender. Frames pushed into getRenderSink raise the count
 * only while a surface is set, so counting begins with setSurfaceView and ends when release clears
 * the surface.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

import io.welvilio.EglBase;
import io.welvilio.EncodedImage;
import io.welvilio.VideoSink;

/** Draws the presenter's decoded video on a SurfaceView; it counts the frames it is given. */
public class SurfaceRenderer {
    private Presenter presenter;
    private SurfaceView surfaceView;
    private EglBase eglBase;
    private volatile int frames;

    private final VideoSink sink = new VideoSink() {
        @Override
        public void onFrame(EncodedImage frame) {
            // Frames that arrive before a surface is set, or after release, are not counted.
            if (surfaceView != null) {
                frames++;
            }
        }
    };

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public VideoSink getRenderSink() {
        return sink;
    }

    public void setEglBase(EglBase eglBase) {
        this.eglBase = eglBase;
    }

    public int getFrameCount() {
        return frames;
    }

    public void release() {
        surfaceView = null;
        presenter = null;
        eglBase = null;
    }
}
