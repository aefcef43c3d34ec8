package com.draletro.core.datacenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draletro.play.api.LightPlayView;
import com.draletro.play.config.ApiConfig;

/**
 * Run-time state of one play: the bound view, the launch and render progress, pause and mute
 * flags, and a few timings.
 */
public class PlayState {
    /** Called by the flow once streaming starts and once the first frame shows; the view's work runs on the main thread. */
    public interface GameListener {
        void startGame();

        void initInputManger();
    }

    public LightPlayView renderView;
    public GameListener gameListener;

    public boolean launched;
    public boolean appLaunched;
    public boolean launchReported;
    public boolean vibrateOpen = true;
    private boolean audioMute;
    private boolean suspended;
    private boolean reconnecting;
    private boolean paused;
    private boolean interrupted;

    private boolean launchConnected;
    private boolean controlRender;
    private boolean controlRender2;
    private int reEnterCount;

    public long initTime;
    public long launchEndTime;
    /** 0 release, 1 test. */
    public int envType;

    public void reset() {
        setRenderView(null);
        gameListener = null;
        launched = false;
        appLaunched = false;
        launchReported = false;
        vibrateOpen = true;
        audioMute = false;
        suspended = false;
        reconnecting = false;
        paused = false;
        interrupted = false;
        launchConnected = false;
        controlRender = false;
        controlRender2 = false;
        reEnterCount = 0;
        launchEndTime = 0;
    }

    public void setRenderView(final LightPlayView view) {
        renderView = view;
        gameListener = view == null ? null : new GameListener() {
            @Override
            public void startGame() {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(view::startGame);
            }

            @Override
            public void initInputManger() {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(view::initInputManger);
            }
        };
    }

    public void setAppLaunched(boolean b) {
        appLaunched = b;
        launched = b;
    }

    public void setLaunchReported(boolean b) {
        launchReported = b;
        if (b) {
            launched = true;
        }
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public boolean isMuted() {
        return audioMute;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setReconnecting(boolean b) {
        reconnecting = b;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setVibrateOpen(boolean b) {
        vibrateOpen = b;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean b) {
        paused = b;
    }

    // Nothing reads the network pause, so it is not kept.
    public void setNetworkPaused(boolean b) {
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isStopped() {
        return DataCenter.getInstance().getSystemInfo().isOnBack();
    }

    public boolean isNetworkConnected() {
        Context context = DataCenter.getInstance().getAppInfo().context;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** One re-entry per launch, and only while the game has not started playing. */
    public boolean canReEnterGame() {
        return !appLaunched && reEnterCount++ < 1;
    }

    public boolean hasRenderNotify() {
        return controlRender || controlRender2;
    }

    public boolean isGameFrameReady() {
        return launchConnected && hasRenderNotify();
    }

    public void setControlRender(boolean b) {
        controlRender = b;
    }

    public void setControlRender2(boolean b) {
        controlRender2 = b;
    }

    public boolean isControlRender() {
        return controlRender;
    }

    public boolean isControlRender2() {
        return controlRender2;
    }

    public void setLaunchConnected(boolean b) {
        launchConnected = b;
    }

    // Nothing reads the limit, so it is not kept.
    public void setLimit(int limit) {
    }

    /** The union access address of the area (the ACC endpoint's host). */
    public String getHost() {
        return ApiConfig.getInstance().getIp();
    }
}
