/*
 * Declares an engine's contract: starting, pausing, resuming, reconnecting and stopping a session;
 * attaching a surface or media player; forwarding touch, mouse, keyboard, IME and gamepad input;
 * and registering paired listeners for engine, cursor, clipboard, audio, orientation, resolution,
 * permission and statistics events. The nested Builder collects three feature flags and hands them
 * to the ASPEngine constructor. The static setLogAdapter installs a log adapter through
 * EngineDji's native static.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

public interface IASPEngine {
    public void start(String sessionUrl, String screenSize, boolean isEncryle);

    public void start(String sessionUrl, String screenSize, String sessionId, boolean isEncryle);

    public void start(String sessionUrl, String screenSize, String sessionId, String instanceId, String ext, String extraParams, boolean isEncryle);

    /**
     * This deprecated variant has no extraParams; the seven-argument overload above adds it before
     * isEncryle.
     */
    @Deprecated
    public void start(String sessionUrl, String screenSize, String sessionId, String instanceId, String ext, boolean isEncryle);

    public void pause(IRemoteResult remoteResult);

    public void resume(IRemoteResult remoteResult);

    public void reconnect(String newSessionUrl);

    public void stop();

    public boolean setMediaStreamPlayer(MediaStreamPlayer mediaStreamPlayer);

    public void setSurface(SurfaceView surface);

    public void setAlignStreamResolutionWithSurfaceSize(boolean isAligned);

    /**
     * Each register method has an unregister counterpart that takes the same listener type.
     */
    public void registerASPEngineListener(IASPEngineListener listener);

    public void unregisterASPEngineListener(IASPEngineListener listener);

    public void registerRuntimeStatusInspector(IRuntimeStatusInspector inspector);

    public void unregisterRuntimeStatusInspector(IRuntimeStatusInspector inspector);

    public void registerCursorListener(ICursorListener listener);

    public void unregisterCursorListener(ICursorListener listener);

    public void registerClipboardListener(IClipboardListener listener);

    public void unregisterClipboardListener(IClipboardListener listener);

    public void registerAudioVolumeListener(IAudioVolumeListener listener);

    public void unregisterAudioVolumeListener(IAudioVolumeListener listener);

    public void enableDesktopMode(boolean enabled);

    public void toggleServerCursorMode(boolean enabled);

    public boolean enableMouseMode(boolean absEnabled);

    public void setMouseModeCursorBitmap(Bitmap bitmap);

    /**
     * Input methods come in pairs: one returns a boolean directly, and the other reports through
     * an IRemoteResult callback.
     */
    public boolean sendTouchEvent(MotionEvent motionEvent);

    public void sendTouchEvent(MotionEvent motionEvent, IRemoteResult remoteResult);

    public boolean sendMouseEvent(MotionEvent motionEvent);

    /**
     * This overload takes raw coordinates, wheel and button state instead of a MotionEvent.
     */
    public boolean sendMouseEvent(float x, float y, float wheel, int buttonState, int yDirectionSync, int coordinateFollowEnable);

    public void sendMouseEvent(MotionEvent motionEvent, IRemoteResult remoteResult);

    public boolean sendKeyboardEvent(KeyEvent keyEvent);

    public void sendKeyboardEvent(KeyEvent keyEvent, IRemoteResult remoteResult);

    public void registerIMEListener(IIMEListener listener);

    public void unregisterIMEListener(IIMEListener listener);

    public void setImePreedit(String string, IRemoteResult remoteResult);

    public void setImeCommit(String string, IRemoteResult remoteResult);

    public void setKeyboardLockModifiers(int lockModifiers, IRemoteResult remoteResult);

    public boolean sendGamePadEvent(int port, String signal);

    public void sendGamePadEvent(String signal, IRemoteResult remoteResult);

    public boolean sendGamePadConnected(int port, int index);

    public boolean sendGamePadDisconnected(int port);

    public void registerGestureListener(IGestureListener listener);

    public void unregisterGestureListener(IGestureListener listener);

    public void registerOrientationUpdateListener(IOrientationUpdateListener listener);

    public void unregisterOrientationUpdateListener(IOrientationUpdateListener listener);

    public void registerResolutionUpdateListener(IResolutionUpdateListener listener);

    public void unregisterResolutionUpdateListener(IResolutionUpdateListener listener);

    public void sendClipboardType(ClipboardDataType type);

    public void registerRequestSystemPermissionListener(IRequestSystemPermissionListener listener);

    public void unregisterRequestSystemPermissionListener(IRequestSystemPermissionListener listener);

    public void registerStatisticsListener(IStatisticsListener listener);

    public void unregisterStatisticsListener(IStatisticsListener listener);

    public void setVideoProfile(int width, int height, int fps, IRemoteResult remoteResult);

    public void enableStatistics(boolean statistics);

    public void mute(boolean mute);

    public void dispose();


    /**
     * Collects three flags, each defaulting to true, and passes them by position to ASPEngine in
     * the order vdAgentCheck, rtc, alignSystemMaxSupportedVideoResolution. Reordering the
     * constructor arguments would silently swap features.
     */
    public class Builder {
        private boolean vdAgentCheck = true;
        private boolean rtc = true;
        private boolean alignSystemMaxSupportedVideoResolution = true;

        /**
         * Each build call creates a new engine from the current flags. Because the flags are
         * copied primitives, later setter calls do not affect engines already built.
         */
        public IASPEngine build() {
            return new ASPEngine(vdAgentCheck, rtc, alignSystemMaxSupportedVideoResolution);
        }

        /**
         * Setters return this so calls chain. For example, new Builder().enableRTC(false).build()
         * yields an engine with rtc false and the other two flags true.
         */
        public Builder enableVDAgentCheck(boolean enable) {
            vdAgentCheck = enable;
            return this;
        }

        public Builder enableRTC(boolean enable) {
            rtc = enable;
            return this;
        }

        public Builder setAlignSystemMaxSupportedVideoResolution(boolean align) {
            alignSystemMaxSupportedVideoResolution = align;
            return this;
        }
    }

    /**
     * Installs the adapter through EngineDji's native static, which needs no engine instance.
     */
    public static void setLogAdapter(LoggerAdapter loggerAdapter) {
        int engineState = ASPEngine.sEngineState;
        EngineDji.setLogAdapter(loggerAdapter);
    }
}
