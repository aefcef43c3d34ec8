/**
 * Stand-in for the desktop streaming engine's native library (libASPEngineN, not available). Under
 * the Robolectric host that runs the app it gives ASPEngine's native methods their bodies (it is
 * listed as a shadow in robolectric.properties): one engine object per ASPEngine, known by the
 * pointer nativeSetup gives it. It accepts start and stop and reports its state, with no network
 * and no media: start with a gateway and a token connects (onConnectionSuccess to the registered
 * listeners), without them it fails (onConnectionFailure); once connected it starts the custom
 * player set on it (initialize, audio playback, video track 0 on the view's surface when there is
 * one), a new surface goes to that track, stop releases the player and dispose drops it. No frame is ever pushed.
 * The other native calls (input, clipboard, profiles, statistics) are taken and not answered.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.util.Log;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "com.aliyun.wuying.aspsdk.aspengine.ASPEngine")
public class ASPEngineNativeStandIn {
    private static final String TAG = "ASPEngineN";
    /** onConnectionFailure code: the ticket gave no gateway or token. */
    private static final int ERROR_NO_GATEWAY = 2;
    private static final Map<Long, ASPEngineNativeStandIn> sEngines = new ConcurrentHashMap<>();
    private static long sNextPointer = 1;

    @RealObject
    private Object mEngine;
    private final CopyOnWriteArrayList<IASPEngineListener> mListeners = new CopyOnWriteArrayList<>();
    private long mPointer;
    private MediaStreamPlayer.Helper mPlayer;
    private Surface mSurface;
    private boolean mConnected;

    @Resetter
    public static void reset() {
        sEngines.clear();
    }

    /** The engine object with this pointer, or null. */
    static ASPEngineNativeStandIn engine(long pointer) {
        return sEngines.get(pointer);
    }

    @Implementation
    protected void nativeSetup(boolean enableDiagnose, boolean enableDebug) {
        synchronized (ASPEngineNativeStandIn.class) {
            mPointer = sNextPointer++;
        }
        sEngines.put(mPointer, this);
        try {
            Field field = mEngine.getClass().getDeclaredField("mNativeObjPtr");
            field.setAccessible(true);
            field.setLong(mEngine, mPointer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frees the engine object (also from the finalizer): the player is dropped, not released. */
    @Implementation
    protected synchronized void nativeDispose() {
        mConnected = false;
        mPlayer = null;
        sEngines.remove(mPointer);
    }

    @Implementation
    protected void nativeRegisterASPEngineListener(IASPEngineListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    @Implementation
    protected void nativeUnregisterASPEngineListener(IASPEngineListener listener) {
        mListeners.remove(listener);
    }

    synchronized void setPlayer(MediaStreamPlayer.Helper player) {
        mPlayer = player;
    }

    @Implementation
    protected boolean nativeSetSurface(Surface surface, int width, int height) {
        MediaStreamPlayer.Helper player;
        synchronized (this) {
            mSurface = surface;
            player = mConnected ? mPlayer : null;
        }
        if (player != null) {
            player.videoHandler().setVideoSurface(0, surface);
        }
        return true;
    }

    @Implementation
    protected boolean nativeStart(String id, String host, String port, String wsport, String instanceId, String token,
                                  boolean forceTls, String connectInfo) {
        Log.i(TAG, "start " + instanceId + " at " + host + ":" + port + (forceTls ? " (tls)" : ""));
        if (host == null || host.isEmpty() || token == null || token.isEmpty()) {
            for (IASPEngineListener listener : mListeners) {
                listener.onConnectionFailure(ERROR_NO_GATEWAY, "no gateway in the ticket");
            }
            return false;
        }
        MediaStreamPlayer.Helper player;
        Surface surface;
        synchronized (this) {
            if (mConnected) {
                return true;
            }
            mConnected = true;
            player = mPlayer;
            surface = mSurface;
        }
        for (IASPEngineListener listener : mListeners) {
            listener.onConnectionSuccess();
        }
        if (player != null) {
            player.player().initialize();
            player.audioHandler().initAudio();
            player.audioHandler().startAudioPlayback();
            player.videoHandler().addVideoTrack(0, new VProfile());
            if (surface != null) {
                player.videoHandler().setVideoSurface(0, surface);
            }
            player.videoHandler().playVideo(0);
        }
        return true;
    }

    @Implementation
    protected void nativeStop() {
        MediaStreamPlayer.Helper player;
        synchronized (this) {
            if (!mConnected) {
                return;
            }
            mConnected = false;
            player = mPlayer;
        }
        if (player != null) {
            player.videoHandler().removeVideoTrack(0);
            player.videoHandler().release();
            player.audioHandler().stopAudioPlayback();
            player.audioHandler().deInitAudio();
            player.audioHandler().release();
            player.player().release();
        }
    }
}
