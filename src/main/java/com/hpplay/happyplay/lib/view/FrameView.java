package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Frame animation: shows the images of setFrame one after another, FRAME_INTERVAL ms each, and
 * starts again after the last one until stop() or until the view leaves the window.
 */
public class FrameView extends ImageView {
    private static final long FRAME_INTERVAL = 50L;
    private int[] mFrames;
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mFrames == null || mFrames.length == 0) {
                return;
            }
            mIndex = (mIndex + 1) % mFrames.length;
            setImageResource(mFrames[mIndex]);
            postDelayed(this, FRAME_INTERVAL);
        }
    };

    public FrameView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setFocusable(false);
    }

    /**
     * A repeated id keeps that image up for several steps. Showing starts at the first frame.
     */
    public void setFrame(int[] resIds) {
        mFrames = resIds;
        mIndex = 0;
        if (resIds != null && resIds.length > 0) {
            setImageResource(resIds[0]);
        }
    }

    public void start() {
        if (mRunning || mFrames == null || mFrames.length == 0) {
            return;
        }
        mRunning = true;
        removeCallbacks(mNextFrame);
        postDelayed(mNextFrame, FRAME_INTERVAL);
    }

    /**
     * Keeps the image that was showing.
     */
    public void stop() {
        mRunning = false;
        removeCallbacks(mNextFrame);
    }

    /**
     * A view started before it was attached runs once attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mNextFrame);
            postDelayed(mNextFrame, FRAME_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextFrame);
        super.onDetachedFromWindow();
    }
}
