/*
 * Holds the app's play callbacks in one lazily created instance guarded by the class lock, and
 * relays events from the play flow to them. Most callback kinds are kept in lists whose add
 * methods skip duplicates. The channel and stream data callbacks are single slots that each set
 * call replaces. Prepared, status, status-ex, error, released and net status dispatches post one
 * task per listener to the main thread executor. Caton, frame rendered, game data, gamepad,
 * vibrate, params and stats dispatches call listeners directly on the caller's thread. The on and
 * notify methods at the end only forward to the matching dispatch.
 */
package com.draletro.core.helper;

import android.util.Log;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.core.common.log.Logger;
import com.draletro.play.api.OnCatonListener;
import com.draletro.play.api.OnChannelListener;
import com.draletro.play.api.OnFrameInfoListener;
import com.draletro.play.api.OnFrameRenderedListener;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.api.OnGamePadDataListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayNetStatusListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.OnPlayStreamParamsListener;
import com.draletro.play.api.OnStatsReportListener;
import com.draletro.play.api.OnVibrateDataListener;
import com.draletro.play.utils.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class PlayListenerHub {
    /**
     * Read and written under the class lock by getInstance and releaseInstance.
     */
    public static PlayListenerHub instance;
    public static String TAG = "APPListenerHelper";
    private List<OnGameDataListener> gameDataListeners;
    private OnChannelListener channelListener;

    private List<OnPlayStatusListener> playStatusListeners;
    private List<OnPlayStatusExListener> playStatusExListeners;
    private List<OnPlayPreparedListener> playPreparedListeners;
    private List<OnPlayErrorListener> playErrorListeners;
    private List<OnPlayReleasedListener> playReleasedListeners;
    private List<OnPlayNetStatusListener> playNetStatusListeners;
    private OnPlayStreamDataListener streamDataListener;
    private List<OnPlayStreamParamsListener> streamParamsListeners;
    private List<OnStatsReportListener> statsReportListeners;
    private List<OnGamePadDataListener> gamePadDataListeners;
    private List<OnVibrateDataListener> vibrateDataListeners;
    private List<OnFrameInfoListener> frameInfoListeners;
    private List<OnCatonListener> catonListeners;

    private List<OnFrameRenderedListener> frameRenderedListeners;

    /**
     * Every list starts empty and is assigned only here, so a dispatch with no listeners does
     * nothing; the two single-slot fields start null.
     */
    public PlayListenerHub() {
        playStatusListeners = new ArrayList<>();
        playPreparedListeners = new ArrayList<>();
        playNetStatusListeners = new ArrayList<>();
        gameDataListeners = new ArrayList<>();
        playErrorListeners = new ArrayList<>();
        playReleasedListeners = new ArrayList<>();
        playStatusExListeners = new ArrayList<>();
        streamParamsListeners = new ArrayList<>();
        statsReportListeners = new ArrayList<>();
        gamePadDataListeners = new ArrayList<>();
        vibrateDataListeners = new ArrayList<>();
        frameInfoListeners = new ArrayList<>();
        catonListeners = new ArrayList<>();
        frameRenderedListeners = new ArrayList<>();
    }

    public static synchronized PlayListenerHub getInstance() {
        if (instance == null) {
            Logger.log(Log.DEBUG, TAG, "API-> createInstance");
            instance = new PlayListenerHub();
        }
        return instance;
    }

    /**
     * Only drops the reference and does not clear any list. The next getInstance builds a fresh
     * hub with no listeners, so callers must add theirs again.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            Logger.log(Log.DEBUG, TAG, "API-> releaseInstance");
            instance = null;
        }
    }

    public void dispatchPrepared() {
        // Logs once per listener, so nothing is logged when none are registered. onPrepared runs
        // later on the main thread, not inside this call.
        for (final OnPlayPreparedListener listener : playPreparedListeners) {
            Logger.log(Log.DEBUG, TAG, "dispatchOnPlayPreparedListener");
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                public void run() {
                    listener.onPrepared();
                }
            });

        }
    }

    public void dispatchStatus(final int status, final int value1, final int value2, final int value3, final String msg) {
        for (final OnPlayStatusListener listener : playStatusListeners) {
            Logger.log(Log.DEBUG, TAG, "dispatchOnPlayStatusListener" + String.format(", status:%d, value1:%d, value2:%d", status, value1, value2));
            // Each listener gets its own task, and the final parameters are captured so the task
            // sees this call's values; value3 and msg reach the listener but are left out of the
            // log line above.
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                public void run() {
                    listener.onStatus(status, value1, value2, value3, msg);
                }
            });

        }
    }


    public void dispatchError(final int errcode, final int value, final String msg) {
        // Listeners are queued in registration order, each as a separate main thread task.
        for (final OnPlayErrorListener listener : playErrorListeners) {
            Logger.log(Log.DEBUG, TAG, "dispatchOnPlayErrorListener" + String.format(", errcode:%d,msg:%s", errcode, msg));
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                public void run() {
                    listener.onError(errcode, value, msg);
                }
            });
        }
    }

    public void dispatchReleased(final int errcode, final int value, final boolean isError, final String msg) {
        for (final OnPlayReleasedListener listener : playReleasedListeners) {
            Logger.log(9, TAG, "dispatchOnPlayReleasedListener" + String.format(", errcode:%d,isError:%b,msg:%s", errcode, isError, msg));
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                public void run() {
                    listener.onReleased(errcode, value, isError, msg);
                }
            });
        }
    }

    /**
     * Calls run synchronously on the caller's thread in registration order, so a slow listener
     * holds up the caller.
     */
    public void dispatchCaton(long catonDuration) {
        for (OnCatonListener listener : catonListeners) {
            listener.onCaton(catonDuration);
        }

    }

    /**
     * Synchronous like dispatchCaton; both timestamps are passed through unchanged.
     */
    public void dispatchFrameRendered(long presentationTimeUs, long systemNanoTime) {
        for (OnFrameRenderedListener listener : frameRenderedListeners) {
            listener.onFrameRendered(presentationTimeUs, systemNanoTime);
        }
    }

    public void dispatchNetStatus(final NetStatusInfo info) {
        for (final OnPlayNetStatusListener listener : playNetStatusListeners) {
            Logger.log(Log.DEBUG, TAG, "dispatchOnPlayNetStatusListener" + String.format(", packetLossRate:%d, delay:%d", info.packectLossRate, info.delay));
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                public void run() {
                    // Every listener receives the same NetStatusInfo object, so a change made by
                    // one listener is visible to the listeners run after it.
                    listener.onNetStatus(info);
                }
            });
        }
    }

    public void addCatonListener(OnCatonListener listener) {
        // contains compares with equals, so adding the same object twice leaves one entry and one
        // callback per dispatch; the other add methods follow the same rule.
        if (!catonListeners.contains(listener)) {
            catonListeners.add(listener);
        }
    }

    /**
     * Replaces any earlier channel listener; passing null empties the slot.
     */
    public void setChannelListener(OnChannelListener listener) {
        this.channelListener = listener;
    }

    public void addFrameInfoListener(OnFrameInfoListener listener) {
        if (!frameInfoListeners.contains(listener)) {
            frameInfoListeners.add(listener);
        }
    }

    public void addFrameRenderedListener(OnFrameRenderedListener listener) {
        if (!frameRenderedListeners.contains(listener)) {
            frameRenderedListeners.add(listener);
        }
    }

    public void addGameDataListener(OnGameDataListener listener) {
        if (!gameDataListeners.contains(listener)) {
            gameDataListeners.add(listener);
        }
    }

    public void addGamePadDataListener(OnGamePadDataListener listener) {
        if (!gamePadDataListeners.contains(listener)) {
            gamePadDataListeners.add(listener);
        }
    }

    public void addPlayErrorListener(OnPlayErrorListener listener) {
        if (!playErrorListeners.contains(listener)) {
            playErrorListeners.add(listener);
        }
    }

    public void addPlayNetStatusListener(OnPlayNetStatusListener listener) {
        if (!playNetStatusListeners.contains(listener)) {
            playNetStatusListeners.add(listener);
        }
    }

    public void addPlayPreparedListener(OnPlayPreparedListener listener) {
        if (!playPreparedListeners.contains(listener)) {
            playPreparedListeners.add(listener);
        }
    }

    public void addPlayReleasedListener(OnPlayReleasedListener listener) {
        if (!playReleasedListeners.contains(listener)) {
            playReleasedListeners.add(listener);
        }
    }

    public void addPlayStatusExListener(OnPlayStatusExListener listener) {
        if (!playStatusExListeners.contains(listener)) {
            playStatusExListeners.add(listener);
        }
    }

    public void addPlayStatusListener(OnPlayStatusListener listener) {
        if (!playStatusListeners.contains(listener)) {
            playStatusListeners.add(listener);
        }
    }

    /**
     * Single slot like the channel listener: the last set wins, and getStreamDataListener reads it
     * back.
     */
    public void setStreamDataListener(OnPlayStreamDataListener listener) {
        this.streamDataListener = listener;
    }

    public void addStreamParamsListener(OnPlayStreamParamsListener listener) {
        if (!streamParamsListeners.contains(listener)) {
            streamParamsListeners.add(listener);
        }
    }

    public void addStatsReportListener(OnStatsReportListener listener) {
        if (!statsReportListeners.contains(listener)) {
            statsReportListeners.add(listener);
        }
    }

    public void addVibrateDataListener(OnVibrateDataListener listener) {
        if (!vibrateDataListeners.contains(listener)) {
            vibrateDataListeners.add(listener);
        }
    }

    public void dispatchGamePadData(String data) {
        // Synchronous, in registration order.
        for (OnGamePadDataListener listener : gamePadDataListeners) {
            listener.onGamePadData(data);
        }
    }

    public void dispatchGameData(byte[] data) {
        // The byte array is handed to each listener as is, one call after another on the caller's
        // thread.
        for (OnGameDataListener listener : gameDataListeners) {
            listener.onGameData(data);
        }
    }

    /**
     * Returns null until setChannelListener has been called with a listener.
     */
    public OnChannelListener getChannelListener() {
        return channelListener;
    }

    /**
     * Follows the same main thread path as dispatchStatus but logs nothing before posting.
     */
    public void dispatchStatusEx(final int status, final int value, final String msg) {
        for (final OnPlayStatusExListener listener : playStatusExListeners) {
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                public void run() {
                    listener.onStatusEx(status, value, msg);
                }
            });
        }
    }

    public void dispatchParamsUpdate(String params) {
        // Synchronous, in registration order.
        for (OnPlayStreamParamsListener listener : streamParamsListeners) {
            listener.onParamsUpdate(params);
        }
    }

    /**
     * Null until setStreamDataListener is called.
     */
    public OnPlayStreamDataListener getStreamDataListener() {
        return streamDataListener;
    }

    public void dispatchVibrateData(String msg) {
        // Synchronous, with one log line per listener before its call.
        for (OnVibrateDataListener listener : vibrateDataListeners) {
            Logger.log(Log.DEBUG, TAG, "dispatchOnPlayErrorListener" + String.format(",msg:%s", msg));
            listener.onVibrateData(msg);
        }
    }

    public void dispatchStatsReport(String statsReport) {
        // Synchronous, in registration order.
        for (OnStatsReportListener listener : statsReportListeners) {
            listener.onStatsReport(statsReport);
        }
    }

    // The calls of the report manager and the flow, by the names they use.

    public void onError(int errcode, int value, String msg) {
        // Error events reach listeners on the main thread through dispatchError.
        dispatchError(errcode, value, msg);
    }

    public void onStatus(int status, int value1, int value2, int value3, String msg) {
        // onStatus, notifyEvent and notifyListeners all forward to dispatchStatus, so the three
        // reach the same listeners in the same way.
        dispatchStatus(status, value1, value2, value3, msg);
    }

    public void onStatusWithParams(int status, int value, String params) {
        // The params string arrives at the listener as the msg argument of onStatusEx.
        dispatchStatusEx(status, value, params);
    }

    public void onExit(int errcode, int value, boolean isError, String msg) {
        // An exit is delivered as onReleased, with the isError flag passed through unchanged.
        dispatchReleased(errcode, value, isError, msg);
    }

    public void notifyEvent(int status, int value1, int value2, int value3, String msg) {
        dispatchStatus(status, value1, value2, value3, msg);
    }

    public void notifyListeners(int status, int value1, int value2, int value3, String msg) {
        dispatchStatus(status, value1, value2, value3, msg);
    }

    /** The game's resources are allocated: the app may start play. */
    public void notifyResourceReady() {
        // Each prepared listener gets onPrepared as its own main thread task.
        dispatchPrepared();
    }
}
