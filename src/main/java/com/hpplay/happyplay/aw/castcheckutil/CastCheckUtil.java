package com.hpplay.happyplay.aw.castcheckutil;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hpplay.happyplay.aw.media.IPlayerCheckListener;
import com.hpplay.happyplay.aw.media.MirrorCheckPlayer;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 * Measures the cast delay of this device: the mirror test stream is decoded into the given
 * Surface by MirrorCheckPlayer, and its average time per frame is the result. One check runs at a
 * time; a new checkDelay replaces the running one. Results reach the listener on the main thread,
 * once per check: the delay in ms, or the player's negative error code (-200 setup, -201 no
 * decoder, -202 decoding failed or the 20 s limit passed).
 */
public class CastCheckUtil {
    private static final String TAG = "CastCheckUtil";
    /** The decode loop stopped before the end of the stream without an error of its own. */
    private static final int CHECK_STOPPED = -202;
    private static CastCheckUtil sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The running check; only touched on the main thread. */
    private Check mCheck;

    public interface CheckBackListener {
        void onCheckDone(int delayMs);
    }

    public static synchronized CastCheckUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CastCheckUtil();
        }
        return sInstance;
    }

    /** Starts a check on surface. The player needs a Looper for its time limit: this runs it on the main one. */
    public void checkDelay(final Surface surface, final CheckBackListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start(surface, listener);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    start(surface, listener);
                }
            });
        }
    }

    /** Stops the check started for listener; it gets no result. */
    public void cancel(final CheckBackListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancel(listener);
                }
            });
            return;
        }
        if (mCheck != null && mCheck.listener == listener) {
            LePlayLog.i(TAG, "cancel");
            stopCurrent();
        }
    }

    private void start(Surface surface, CheckBackListener listener) {
        stopCurrent();
        String url = AppUrl.URL_OUT_H264;
        LePlayLog.i(TAG, "checkDelay url: " + url);
        MirrorCheckPlayer player = new MirrorCheckPlayer(App.sContext);
        Check check = new Check(listener, player);
        mCheck = check;
        player.setVideoUrl(url);
        player.setSurfaceHolder(new FixedSurfaceHolder(surface));
        player.setPlayerListener(check);
        player.playMirrorCheck();
    }

    private void stopCurrent() {
        if (mCheck != null) {
            mCheck.player.release();
            mCheck = null;
        }
    }

    /** Hands the result of check to its listener, unless the check was replaced or cancelled. */
    private void finish(final Check check, final int result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCheck != check) {
                    return;
                }
                mCheck = null;
                check.player.release();
                LePlayLog.i(TAG, "check done: " + result);
                if (check.listener != null) {
                    check.listener.onCheckDone(result);
                }
            }
        });
    }

    /** One run of the player; its callbacks come from the player's threads and its timer. */
    private class Check implements IPlayerCheckListener {
        final CheckBackListener listener;
        final MirrorCheckPlayer player;

        Check(CheckBackListener listener, MirrorCheckPlayer player) {
            this.listener = listener;
            this.player = player;
        }

        @Override
        public void onPrepared() {
            LePlayLog.i(TAG, "check started");
        }

        @Override
        public void onError(String url, int code) {
            LePlayLog.w(TAG, "check error " + code + " on " + url);
            finish(this, code < 0 ? code : CHECK_STOPPED);
        }

        @Override
        public void onAverageDecodeTime(String url, int averageMs) {
            finish(this, averageMs);
        }

        @Override
        public void onCompletion(String url) {
            // After onAverageDecodeTime this changes nothing; without it the stream was cut short.
            finish(this, CHECK_STOPPED);
        }
    }

    /** Gives the player the Surface it draws into; the Surface is owned by the caller's view. */
    private static class FixedSurfaceHolder implements SurfaceHolder {
        private final Surface mSurface;

        FixedSurfaceHolder(Surface surface) {
            mSurface = surface;
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect();
        }
    }
}
