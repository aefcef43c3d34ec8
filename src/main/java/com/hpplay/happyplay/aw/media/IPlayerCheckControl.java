package com.hpplay.happyplay.aw.media;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * A test player used by the playback and mirror checks. Set the url, the listener and a render
 * target, then play; release() stops it.
 */
public interface IPlayerCheckControl {
    void playByTextureView(TextureView textureView);

    void playBySurfaceView(SurfaceView surfaceView);

    void playByGLSurfaceView(GLSurfaceView glSurfaceView);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setVideoUrl(String videoUrl);

    /** Decodes the url into the holder set with setSurfaceHolder. */
    void playMirrorCheck();

    void release();

    void setPlayerListener(IPlayerCheckListener listener);
}
