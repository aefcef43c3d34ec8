/** Part of the vendor cast SDK's stand-in, not an SDK class: what LBSurfaceView and LBTextureView share (their one view, the surface listener calls). */
package com.hpplay.sdk.sink.business.player.surface;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hpplay.sdk.sink.common.player.PlayInfo;

abstract class SingleViewSurface<V extends View> extends AbsSurfaceView {
    final V mView;

    SingleViewSurface(Context context, PlayInfo playInfo, V view) {
        super(context, playInfo);
        mView = view;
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
    public void setLayoutParameter(RelativeLayout.LayoutParams layoutParams) {
        mView.setLayoutParams(layoutParams);
    }

    /** Tells the surface listener, if one is set, that the surface was created or destroyed. */
    void notifyListener(boolean created) {
        if (mListener != null && created) {
            mListener.surfaceCreated(this);
        } else if (mListener != null) {
            mListener.surfaceDestroyed(this);
        }
    }
}
