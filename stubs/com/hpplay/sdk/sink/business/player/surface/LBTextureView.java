/** Stand-in for the vendor cast SDK (the real SDK is not available): a TextureView a mirror player renders on; its texture's events go to the surface listener. */
package com.hpplay.sdk.sink.business.player.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.hpplay.sdk.sink.common.player.PlayInfo;

public class LBTextureView extends SingleViewSurface<TextureView> implements TextureView.SurfaceTextureListener {
    private Surface mSurface;

    public LBTextureView(Context context, PlayInfo playInfo) {
        super(context, playInfo, new TextureView(context));
        mView.setSurfaceTextureListener(this);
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
    public int getCurrentSurfaceType() {
        return 3;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        notifyListener(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        mSurface = null;
        notifyListener(false);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
