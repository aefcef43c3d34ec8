/** Stand-in for the vendor cast SDK (the real SDK is not available): the base of the views a mirror player renders on. */
package com.hpplay.sdk.sink.business.player.surface;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.hpplay.sdk.sink.common.player.PlayInfo;

public abstract class AbsSurfaceView implements ISurfaceView {
    protected final Context mContext;
    protected final PlayInfo mPlayInfo;
    protected ISurfaceListener mListener;

    public AbsSurfaceView(Context context, PlayInfo playInfo) {
        mContext = context;
        mPlayInfo = playInfo;
    }

    public void setSurfaceListener(ISurfaceListener listener) {
        mListener = listener;
    }

    public abstract View[] getView();

    public abstract void scale(double cropLeft);

    public abstract boolean isCreated();

    public abstract Surface getSurface(int type);

    public abstract void stop();

    public abstract void setLayoutParameter(RelativeLayout.LayoutParams layoutParams);

    public abstract int getCurrentSurfaceType();
}
