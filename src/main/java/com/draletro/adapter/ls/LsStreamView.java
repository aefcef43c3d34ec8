/*
 * The owner sets the ratio and the full-screen flag, each of which requests a new layout, and
 * onMeasure fits the view to them. Keys go to the InputCallbacks first and fall back to
 * SurfaceView's default handling when not consumed.
 */
package com.draletro.adapter.ls;

import android.content.Context;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.draletro.adapter.contract.StreamView;
import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.play.ui.InputCallbacks;

/**
 * The stream's SurfaceView. It keeps the stream's aspect ratio inside its parent (letterboxed)
 * unless full screen, takes focus for key input and hands keys and touches to its owner.
 */
public class LsStreamView extends SurfaceView implements StreamView {
    private double aspectRatio;
    private boolean fullScreen;
    private TouchEventDispatcher touchDispatcher;
    private InputCallbacks inputCallbacks;

    public LsStreamView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Focusable in touch mode too, so the view keeps key focus after the screen is touched.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void setDesiredAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public View getDecorView() {
        return getRootView();
    }

    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher dispatcher) {
        touchDispatcher = dispatcher;
    }

    @Override
    public void setInputCallbacks(InputCallbacks callbacks) {
        inputCallbacks = callbacks;
    }

    @Override
    public void updateScaleType(boolean fullScreen, int width, int height) {
        // Only the mode is kept; requestLayout makes onMeasure run again with it.
        this.fullScreen = fullScreen;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Full screen, or no ratio set (0 by default), takes the parent's measure unchanged.
        if (fullScreen || aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Example at 16:9 (about 1.778): a 2400x1080 slot is too wide, so w becomes 1920 and h
        // stays 1080; a 1920x1200 slot keeps w and gives h = 1080.
        if (w > h * aspectRatio) {
            w = (int) (h * aspectRatio);
        } else {
            h = (int) (w / aspectRatio);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (inputCallbacks != null && inputCallbacks.handleKeyDown(event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (inputCallbacks != null && inputCallbacks.handleKeyUp(event)) || super.onKeyUp(keyCode, event);
    }
}
