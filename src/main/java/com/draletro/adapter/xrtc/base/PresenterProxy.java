package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

/** A presenter as its factory hands it out: initialised, then given its stream view. */
public interface PresenterProxy {
    void init();

    void setStreamView(SurfaceView streamView);

    Presenter getPresenter();
}
