/*
 * Adapts the LeTalkSinkSDK desktop controller to the AbsSurfaceView contract. The constructor
 * registers an event callback with the controller and then creates the DesktopView that getView
 * exposes for layout. Controller events are reposted to the main thread and turned into
 * surfaceCreated or surfaceDestroyed calls on the inherited listener. getSurface hands back
 * whatever surface the controller currently holds. stop unregisters the callback, discards posted
 * events that have not yet run, and stops the view.
 */
package com.hpplay.sdk.sink.wr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.hpplay.sdk.sink.business.player.surface.AbsSurfaceView;
import com.hpplay.sdk.sink.common.desktop.DesktopView;
import com.hpplay.sdk.sink.common.desktop.IDeskTopEventCallback;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.common.player.PlayerUtil;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

public class ALiYunSurfaceView extends AbsSurfaceView {
    private static final String TAG = "ALiYunSurfaceView";
    private DesktopView mStreamView;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whatever thread the
     * controller reports events from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IDeskTopEventCallback mEventCallback;

    public ALiYunSurfaceView(Context context, PlayInfo playInfo) {
        super(context, PlayerUtil.transformPlayInfo(playInfo));
        // The callback is kept in mEventCallback because stop must pass this same instance to
        // removeDeskTopEventCallback; it is registered before mStreamView exists, so an early
        // event logs a null view.
        LeTalkSinkSDK.getInstance().getDesktopController().setDeskTopEventCallback(mEventCallback = new IDeskTopEventCallback() {
            @Override
            public void initSDKCallBack(int code, String msg) {

            }

            @Override
            public void onError(int what, int extra, String msg) {
            }

            @Override
            public void onEvent(final int event) {
                SinkLog.i(TAG, "onEvent,event: " + event + " mStreamView: " + mStreamView);
                // Posting defers the listener call, so mListener is read when the runnable runs
                // rather than when the event arrives.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SinkLog.i(TAG, "onEvent,event: " + event + " mListener: " + mListener);
                        if (mListener != null) {
                            // 900000: surface created, 900001: surface destroyed
                            if (event == 900000) {
                                mListener.surfaceCreated(ALiYunSurfaceView.this);
                            } else if (event == 900001) {
                                mListener.surfaceDestroyed(ALiYunSurfaceView.this);
                            }
                        }
                    }
                });
            }

            @Override
            public void onStart(String msg) {
            }

            @Override
            public void onStreamParams(String msg) {
            }

            @Override
            public void onStatus(int code, String msg, int event, int width, int height) {
            }

            @Override
            public void onStop(int code, String msg) {
            }
        });
        mStreamView = new DesktopView(context);
    }

    @Override
    public View[] getView() {
        return new View[]{mStreamView};
    }

    @Override
    public void scale(double cropLeft) {
        // nothing todo
    }

    @Override
    public boolean isCreated() {
        // nothing todo
        return false;
    }

    @Override
    public Surface getSurface(int type) {
        // The type argument is ignored; each call asks the controller for its current surface
        // instead of returning one owned by this view.
        return LeTalkSinkSDK.getInstance().getDesktopController().getSurface();
    }

    @Override
    public void stop() {
        LeTalkSinkSDK.getInstance().getDesktopController().removeDeskTopEventCallback(mEventCallback);
        // Passing null removes every pending runnable, so a surface event posted just before stop
        // never reaches the listener.
        mHandler.removeCallbacksAndMessages(null);
        if (mStreamView != null) {
            mStreamView.stop();
        }
    }

    @Override
    public void setLayoutParameter(RelativeLayout.LayoutParams layoutParameter) {
        // The params go only to the DesktopView, the single view that getView returns.
        mStreamView.setLayoutParams(layoutParameter);
    }

    @Override
    public int getCurrentSurfaceType() {
        return 3;
    }
}
