package com.draletro.adapter.contract;

import android.view.View;

import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.play.ui.InputCallbacks;

/** The view the video is drawn on (a SurfaceView), sized to the stream's aspect ratio. */
public interface StreamView {
    void init();

    void setDesiredAspectRatio(double aspectRatio);

    View getDecorView();

    void setTouchEventDispatcher(TouchEventDispatcher dispatcher);

    void setInputCallbacks(InputCallbacks callbacks);

    void updateScaleType(boolean fullScreen, int width, int height);
}
