/** Stand-in for the vendor cast SDK (the real SDK is not available): a TextureView a mirror player renders on; its texture's events go to the surface listener. */
package com.hpplay.sdk.sink.business.player.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.hpplay.sdk.sink.common.player.PlayInfo;

public class LBTextureView extends AbsSurfaceView implements TextureView.SurfaceTextureListener {
    private final TextureView mView;
    private Surface mSurface;

    public LBTextureView(Context context, PlayInfo playInfo) {
        super(context, playInfo);
        mView = new TextureView(context);
        mView.setSurfaceTextureListener(this);
    }

    @Override
    public View[] getView() {
        return new View[]{mView};
    }

    @Override
    public void scale(double cropLeft) {
        // no cropping on this surface
    }

    @Override
    public boolean isCreated() {
        return mSurface != null;
    }

    @Override
    public Surface getSurface(int type) {
        return mSurface;
    }

    @Override
    public void stop() {
        mView.setSurfaceTextureListener(null);
    }

    @Override
    public void setLayoutParameter(RelativeLayout.LayoutParams layoutParams) {
        mView.setLayoutParams(layoutParams);
    }

    @Override
    public int getCurrentSurfaceType() {
        return 3;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mListener != null) {
            mListener.surfaceCreated(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        mSurface = null;
        if (mListener != null) {
            mListener.surfaceDestroyed(this);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
