package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.view.SurfaceView;

/** One RTC streaming session: its set-up, start and stop, and the surface it renders to. */
public interface Presenter {
    void init(Context context, PresenterEventListener listener);

    void start();

    void stop();

    void release();

    void resume();

    void pause();

    void setRender(SurfaceRenderer renderer, SurfaceView surfaceView);

    void changeEncodeFormat(boolean useHevc);
}
