/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): a SurfaceView a mirror player
 * renders on; its holder's surface events go to the surface listener. It is never a GL decoder
 * surface here.
 */
package com.hpplay.sdk.sink.business.player.surface;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hpplay.sdk.sink.common.player.PlayInfo;

public class LBSurfaceView extends SingleViewSurface<SurfaceView> implements SurfaceHolder.Callback {
    private boolean mCreated;

    public LBSurfaceView(Context context, PlayInfo playInfo) {
        super(context, playInfo, new SurfaceView(context));
        mView.getHolder().addCallback(this);
    }

    public boolean isDecoderGLSurface() {
        return false;
    }

    public void setGLRenderSize(int width, int height) {
    }

    @Override
    public boolean isCreated() {
        return mCreated;
    }

    @Override
    public Surface getSurface(int type) {
        return mView.getHolder().getSurface();
    }

    @Override
    public void stop() {
        mView.getHolder().removeCallback(this);
    }

    @Override
    public int getCurrentSurfaceType() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCreated = true;
        notifyListener(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCreated = false;
        notifyListener(false);
    }
}
