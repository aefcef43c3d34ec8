/*
 * Bridges an Android app to a native remote-desktop streaming engine loaded from shared libraries.
 * Connection data comes in through the start overloads, either as explicit host, port and token
 * values or as a Base64 ticket holding INI text, and is passed to nativeStart. Touch, mouse and
 * key events are converted into engine codes and packed buffers before native send calls. The
 * engine tracks a SurfaceView through SurfaceHolder callbacks, pushing the current surface (or
 * null) to native code and reporting rotation changes to the EngineDji helper. The stopped and
 * disposed flags, set by stop and dispose, make later surfaceChanged callbacks return early.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.aliyun.wuying.aspsdk.aspengine.utils.AspEngineUtils;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

import org.ini4j.Wini;

class ASPEngine implements IASPEngine, SurfaceHolder.Callback {
    public static final int NONE = 0;
    static int sEngineState = NONE;

    /**
     * Handle handed to the three helpers by initComponents. No Java code in this class assigns it,
     * so the helpers get whatever value the field holds once nativeSetup has returned.
     */
    private long mNativeObjPtr = 0;

    private EngineDji engineDji;
    private GestureDji gestureDji;
    private MediaStreamPlayer mediaStreamPlayer;
    private MediaStreamPlayerDji mediaStreamPlayerDji;

    /**
     * Shared buffer of 20 shorts: four slots (pointer id, x, y, pressure) for each of up to five
     * pointers. sendTouchEvent clears and refills it on every call.
     */
    protected short[] touchData = new short[20];

    /**
     * Maps each public statistics listener to the wrapper that was registered natively, so
     * unregistering passes native code the same wrapper object.
     */
    private HashMap statisticsListeners;

    private SurfaceView surfaceView;
    private WindowManager windowManager;

    /**
     * Set by stop() and dispose() and never cleared here. Once either is true, surfaceChanged
     * stops reporting orientation.
     */
    private boolean stopped;
    private boolean disposed;

    /**
     * Null until the first surfaceChanged with one of the four known rotations. After that it
     * holds whether that rotation was portrait, and is only used in the log line.
     */
    private Boolean lastPortrait;

    static {
        // 所有接口强依赖C++标准库，需要预先加载c++_shared.so库
        try {
            // The C++ runtime is loaded before the engine library because the engine library
            // depends on it. nativeInit runs only after both loads succeed.
            System.loadLibrary("c++_shared");
            System.loadLibrary("ASPEngineN");
            nativeInit();
        } catch (Exception e) {
            Log.e("ASPEngineJ",
                "Failed to load native libraries: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static final native void nativeInit();

    private native void nativeDispose();
    private final native boolean nativeSetSurface(Surface surface, int w, int h);
    private native boolean nativeStart(String id, String host, String port, String wsport,
        String instanceId, String ticket, boolean bForceTls, String connectInfo);
    private native void nativeStop();
    private native boolean nativeSendTouchEvent(byte pointerCount, byte action, byte captureIndex,
        short[] touchData);
    private native boolean nativeSendMouseMoveEvent(int xPos, int yPos, int buttonStates);
    private native boolean nativeSendMouseButtonEvent(int button, int buttonStates, boolean bDone);
    private native boolean nativeSendMouseButtonEventAxis(int button, int buttonStates,
        boolean bDone, float posX, float posY);
    private native boolean nativeSendMouseWheelEvent(int wheelRotation, int buttonStates);
    private native boolean nativeSendKeyEvent(int code, boolean bDone);
    private final native void nativeSetup(boolean enableDiagnose, boolean enableDebug);
    private native void nativeUnregisterClipboardListener(IClipboardListener listener);
    private native void nativeSendClipboardType(int type);
    private native void nativeRegisterClipboardListener(IClipboardListener listener);
    private native void nativeUnregisterResolutionUpdateListener(IResolutionUpdateListener
        listener);
    private native void nativeRegisterResolutionUpdateListener(IResolutionUpdateListener
        listener);
    private native void nativeUnregisterIMEListener(IIMEListener listener);
    private native void nativeRegisterIMEListener(IIMEListener listener);
    private native void nativeUnregisterASPCursorListener(ICursorListener listener);
    private native void nativeRegisterASPCursorListener(ICursorListener listener);
    private native void nativeRegisterASPEngineListener(IASPEngineListener listener);
    private native void nativeUnregisterASPEngineListener(IASPEngineListener listener);
    private native void nativeUnregisterOrientationUpdateListener(IOrientationUpdateListener
        listener);
    private native void nativeRegisterOrientationUpdateListener(IOrientationUpdateListener
        listener);
    private native void nativeRegisterStatisticReportListener(StatisticsListenerWrapper listener);
    private native void nativeUnregisterStatisticReportListener(StatisticsListenerWrapper
        listener);
    private native void nativeSetMouseModeCursorBitmap(Bitmap bitmap);
    private native void nativeSetImeCommit(String text, IRemoteResult callback);
    private native boolean nativeEnableMouseMode(boolean enableMouseMode);
    private native void nativeEnableDesktopMode(boolean enable);
    private native void nativePause(IRemoteResult result);
    private native void nativeResume(IRemoteResult result);
    private native void nativeSetVideoProfile(int width, int height, int quality,
        IRemoteResult result);
    private native void nativeEnableStatistics(boolean bEnable);
    private native void nativeSetMaxSupportedVideoResolution(String mimeType, int maxWidth,
        int maxHeight);
    private final native void nativeFinalize() ;

    /**
     * 启动
     */
    @Override
    public void start(String userId, String host, String port, String wsport,
        String instanceId, String eventId, boolean forceTls) {
        Log.i("ASPEngineJ", "start");
        // A null or empty user id is replaced by "" so native code gets a non-null string. This
        // path passes an empty connectInfo, whereas the ticket path passes the raw ticket.
        String userId2 = userId;
        if (TextUtils.isEmpty(userId)) {
            Log.i("ASPEngineJ", "the id of desktop is empty, it will impact statistics");
            userId2 = "";
        }
        this.nativeStart(userId2, host, port, wsport, instanceId, eventId, forceTls, "");
    }

    /**
     * 分配新的媒体流输出Surface，目前未实现，始终返回null
     */
    private Surface onAcquireVideoSurfaceCallback(boolean bRotationChanged, int screenWidth, int screenHeight) {
        Log.d("ASPEngineJ",
            "onAcquireVideoSurfaceCallback, not implemented yet");
        return null;
    }

    /**
     * Null-safe chain that returns null when no view is attached or its holder is missing.
     */
    Surface getCurrentSurface() {
        return surfaceView != null && surfaceView.getHolder() !=null ? surfaceView.getHolder().getSurface():null;
    }

    /**
     * Registered with native code in place of the public listener. Each raw report string it
     * receives is wrapped in a StatisticsInfo before being forwarded.
     */
    class StatisticsListenerWrapper {
        private IStatisticsListener mListener = null;

        StatisticsListenerWrapper(IStatisticsListener listener) {
            mListener = listener;
        }

        /**
         * A wrapper built with a null listener only logs the report.
         */
        public void onStatisticReportUpdate(String strReport) {
            Log.i("ASPEngineJ", "onStatisticReportUpdate " + strReport);
            if (null != mListener) {
                mListener.onStatisticsInfoUpdate(new IStatisticsListener.StatisticsInfo(strReport));
            }
        }
    }

    /**
     * Finds the first decoder that supports video/avc and reports the upper bounds of its
     * supported width and height ranges to native code. Below API 21 it only logs a warning,
     * because the codec query APIs it uses need that level.
     */
    private void reportMaxVideoResolution() {
        Log.d("ASPEngineJ", "setMaxSupportedVideoResolution");
        if(Build.VERSION.SDK_INT < 21) {
            Log.w("ASPEngineJ", "Unable to check codec capability due to api level lower than 21");
            return;
        }
        MediaCodecInfo codecInfo = null;
        if(Build.VERSION.SDK_INT >= 21) {
            // The argument 1 is MediaCodecList.ALL_CODECS, so the scan covers all codecs, not only
            // the regular ones.
            MediaCodecList codecList = new MediaCodecList(1);
            MediaCodecInfo[] codecs = codecList.getCodecInfos();
            if(codecs != null) {
                // 使用第一个支持 video/avc 的解码器
                searchCodecs:
                for (MediaCodecInfo info : codecs) {
                    // Encoders are skipped. The labelled break leaves both loops at the first
                    // decoder that lists video/avc, so later matching decoders are never looked
                    // at.
                    if (info.isEncoder()) continue;
                    String[] types = info.getSupportedTypes();
                    for(int i = 0; i < types.length; i++) {
                        if(types[i].equalsIgnoreCase("video/avc")) {
                            codecInfo = info;
                            break searchCodecs;
                        }
                    }
                }
            }
        }
        if(codecInfo != null) {
            String[] types = codecInfo.getSupportedTypes();
            if(types != null) {
                // Each supported type of the chosen decoder triggers a report, and every report is
                // labelled video/avc. For example, widths 64-4096 and heights 64-2304 report
                // 4096x2304.
                for (String type : types) {
                    MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(type);
                    MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
                    if(videoCaps != null) {
                        android.util.Range<Integer> supportedRangeHeight = videoCaps.getSupportedHeights();
                        android.util.Range<Integer> supportedRangeWidth = videoCaps.getSupportedWidths();
                        Log.d("ASPEngineJ", "get codec res ranges " + supportedRangeWidth.getLower() + "-" + supportedRangeWidth.getUpper() + " " + supportedRangeHeight.getLower() + "-" + supportedRangeHeight.getUpper());
                        nativeSetMaxSupportedVideoResolution("video/avc", supportedRangeWidth.getUpper(), supportedRangeHeight.getUpper());
                    }
                    else {
                        Log.w("ASPEngineJ", "Unable to get video cap for " + "video/avc");
                    }
                }
            }
            else {
                Log.w("ASPEngineJ", "Unable to get types for " + "video/avc");
            }
        }
        else {
            Log.w("ASPEngineJ", "Unable to find codec info for " + "video/avc");
        }
    }

    /**
     * Runs dispose when the object is collected, including when dispose was already called
     * explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public void dispose() {
        Log.d("ASPEngineJ", "dispose");
        // The flag is set before native teardown so a surfaceChanged callback arriving afterwards
        // returns early.
        disposed = true;
        this.nativeDispose();
    }

    @Override
    public void sendGamePadEvent(String event, IRemoteResult result) {

    }

    @Override
    public boolean sendGamePadEvent(int gamePadId, String message) {
        return false;
    }

    @Override
    public boolean sendGamePadConnected(int gamePadId, int type) {
        return false;
    }

    @Override
    public boolean sendGamePadDisconnected(int gamePadId) {
        return false;
    }

    /**
     * 鼠标事件
     * @param x 鼠标在整个remote view中的X坐标
     * @param y 鼠标在整个remote view中的Y坐标
     * @param wheel 鼠标滚轮滚动量
     * @param mouseAction 鼠标交互事件，例如点击、松开
     * @param button 点击的按键
     * @param modifiers 鼠标按键状态
     * @return 始终返回true
     */
    @Override
    public boolean sendMouseEvent(float x, float y, float wheel, int mouseAction, int button, int modifiers) {
        Log.d("ASPEngineJ", String.format("sendMouseEvent: x|y: %f|%f, state:%d, button:%d, action:%d", x, y, modifiers, button, mouseAction));
        int aspButton = 0;
        int aspModifiers = 0;
        boolean pressed = false;

        // Only the actions listed below reach native code. Every other action is dropped, and the
        // method still returns true.
        switch (mouseAction) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
                aspModifiers = ASPEventsConverter.toAspButtonStates(modifiers);
                // Coordinates are truncated toward zero, so x=10.7 is sent as 10.
                this.nativeSendMouseMoveEvent((int)x, (int)y, aspModifiers);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_HOVER_EXIT:
                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_BUTTON_RELEASE:
                pressed = (mouseAction == MotionEvent.ACTION_BUTTON_PRESS);
                aspButton = ASPEventsConverter.toAspButton(button);
                aspModifiers = ASPEventsConverter.toAspButtonStates(modifiers);
                this.nativeSendMouseButtonEventAxis(aspButton, aspModifiers, pressed, x, y);
                break;
            // No break: DOWN sets pressed=true and then falls into the UP branch, which sends the
            // same button event. UP keeps pressed=false.
            case MotionEvent.ACTION_DOWN:
                pressed = true;
            case MotionEvent.ACTION_UP:
                aspButton = ASPEventsConverter.toAspButton(button);
                aspModifiers = ASPEventsConverter.toAspButtonStates(modifiers);
                //给后台发送按键事件
                this.nativeSendMouseButtonEventAxis(aspButton, aspModifiers, pressed, x, y);
                break;
            case MotionEvent.ACTION_SCROLL:
                Log.d("ASPEngineJ", String.format("onGenericMotion, scroll : %f", wheel));
                // The wheel value is truncated, so a scroll of 0.9 is sent as 0 and a scroll of
                // -1.0 as -1.
                this.nativeSendMouseWheelEvent((int)wheel, ASPEventsConverter.toAspButtonStates(modifiers));
                break;
        }
        return true;
    }

    @Override
    public boolean sendMouseEvent(MotionEvent event) {
        // getActionButton needs API 23. On older versions the button state is passed as both the
        // button and the modifiers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.sendMouseEvent(event.getX(), event.getY(), event.getAxisValue(MotionEvent.AXIS_VSCROLL), event.getAction(), event.getActionButton(), event.getButtonState());
        }
        return this.sendMouseEvent(event.getX(), event.getY(), event.getAxisValue(MotionEvent.AXIS_VSCROLL), event.getAction(), event.getButtonState(), event.getButtonState());
    }

    @Override
    public void sendMouseEvent(MotionEvent event, IRemoteResult result) {

    }

    /**
     * 键盘事件
     * @param keyEvent 键盘事件
     * @return 发送事件是否成功
     */
    @Override
    public boolean sendKeyboardEvent(KeyEvent keyEvent) {

        // Volume keys are returned as not handled and are never forwarded to the remote side.
        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ||
            keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
            keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE)) {
            return false;
        }
        // Key events whose source is exactly SOURCE_MOUSE are consumed and return true. Of these,
        // only BACK is forwarded.
        if (keyEvent.getSource() == InputDevice.SOURCE_MOUSE) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // A mouse BACK key becomes the secondary button. On DOWN the button state holds
                // that button and pressed is true; on any other action the state is 0 and pressed
                // is false.
                int buttonCodeAsp = ASPEventsConverter.toAspButtonStates(MotionEvent.BUTTON_SECONDARY);
                this.nativeSendMouseButtonEvent(buttonCodeAsp, (keyEvent.getAction() == KeyEvent.ACTION_DOWN ? buttonCodeAsp : 0), (keyEvent.getAction() == KeyEvent.ACTION_DOWN));
            }
            Log.d("ASPEngineJ", String.format("sendKeyboardEvent: Mouse button code:%d, action:%d", keyEvent.getKeyCode(), keyEvent.getAction()));
            return true;
        }
        // Shift releases are sent before the key itself so the remote side does not see the key
        // combined with a stale Shift.
        if (ASPEventsConverter.needsLeftShiftRelease(keyEvent)) {
            this.nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_SHIFT_LEFT), false);
        }
        if (ASPEventsConverter.needsRightShiftRelease(keyEvent)) {
            this.nativeSendKeyEvent(ASPEventsConverter.toAspKeyCode(KeyEvent.KEYCODE_SHIFT_RIGHT), false);
        }
        int keyCode = ASPEventsConverter.toAspKeyCode(keyEvent.getKeyCode());
        int action = keyEvent.getAction();
        // A converted code of 0 means no mapping. Only DOWN and UP are forwarded, and the native
        // result is returned; anything else returns false.
        if((keyCode != 0) && ((action == KeyEvent.ACTION_DOWN) || (action == KeyEvent.ACTION_UP))) {
            return this.nativeSendKeyEvent(keyCode, (action == KeyEvent.ACTION_DOWN));
        }
        return false;
    }

    @Override
    public void sendKeyboardEvent(KeyEvent keyEvent, IRemoteResult result) {

    }

    /**
     * 触屏事件
     * @param motionEvent 触屏事件
     * @param result
     */
    @Override
    public void sendTouchEvent(MotionEvent motionEvent, IRemoteResult result) {
    }

    /**
     * 触屏事件
     * @param event 输入事件
     * @return 发送事件是否成功
     */
    @Override
    public boolean sendTouchEvent(MotionEvent event) {

        // The two coordinate swaps cancel out, so the move is sent with x first and y second, as
        // read from the event.
        if(event.getSource() == InputDevice.SOURCE_MOUSE)
        {
            float xPos = event.getY();
            float yPos = event.getX();
            int pressState = event.getButtonState();
            Log.d("ASPEngineJ", String.format("onTouch: mouse, source:%d", event.getSource()));
            this.nativeSendMouseMoveEvent((int)yPos, (int)xPos, ASPEventsConverter.toAspButtonStates(pressState));
            return true;
        }


        int touchCount = event.getPointerCount();
        int action = event.getActionMasked();
        // The masked action, together with the action index, tells which pointer went down or up
        // in multi-touch events.
        int captureIndex = event.getActionIndex();
        // only support 5 pointers input
        if(touchCount > 5 || touchCount <= 0) {
            Log.e("ASPEngineJ", String.format("onTouch: only support %d pointers, capture:%d\n", 5, touchCount));
            return false;
        }
        Log.d("ASPEngineJ", String.format("onTouch: count=%d, action=%d, actionIndex=%d", touchCount, action, captureIndex));
        Arrays.fill(touchData, (short) 0);
        for(byte pointerIndex=0; pointerIndex < touchCount; pointerIndex++)
        {
            // The pointer id is narrowed through byte, so ids above 127 wrap to negative values.
            // Pressure is scaled to 0-255 and truncated, so 0.5 becomes 127.
            touchData[pointerIndex * 4] = (short)(byte)event.getPointerId(pointerIndex);
            touchData[pointerIndex * 4 + 1] = (short)event.getX(pointerIndex);
            touchData[pointerIndex * 4 + 2] = (short)event.getY(pointerIndex);
            touchData[pointerIndex * 4 + 3] = (short)(event.getPressure(pointerIndex)*255);
            Log.d("ASPEngineJ", String.format("onTouch: pointer:%d, x=%f, y=%f", pointerIndex, event.getX(pointerIndex), event.getY(pointerIndex)));
        }
        // With fewer than five pointers, the slot after the last one gets id -1 and zeros as an
        // end marker. For example, two pointers put -1 at index 8.
        if(touchCount < 5) {
            touchData[touchCount * 4] = (short)-1;
            touchData[touchCount * 4 + 1] = (short)0;
            touchData[touchCount * 4 + 2] = (short)0;
            touchData[touchCount * 4 + 3] = (short)0;
        }
        byte pointerCount = (byte)touchCount;
        ASPEventsConverter.TouchAction aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_DOWN;
        // The numbers are the MotionEvent action constants: 0 DOWN, 1 UP, 2 MOVE, 5 POINTER_DOWN,
        // 6 POINTER_UP.
        switch(action) {
            case 0: {
                aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_DOWN;
                break;
            }
            case 1: {
                aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_UP;
                break;
            }
            case 2: {
                aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_MOVE;
                break;
            }
            case 5: {
                aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_POINTER_DOWN;
                break;
            }
            case 6: {
                aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_POINTER_UP;
                break;
            }
            // Any other masked action, for example ACTION_CANCEL (3), is sent as UP.
            default: {
                aspTouchAction = ASPEventsConverter.TouchAction.ASP_TOUCH_ACTION_UP;
                break;
            }
        }
        Log.d("ASPEventsConverter", String.format("touch action, Android: %d , ASP:%d", action, aspTouchAction.ordinal()));
        // The pointer count and action index are narrowed to bytes. Both fit because the count was
        // checked to be 1-5.
        return this.nativeSendTouchEvent(pointerCount, (byte)aspTouchAction.getValue(), (byte)captureIndex, touchData);

    }

    /**
     * 启动
     * @param ticket connection ticket
     * @param instanceId instance id
     * @param extConnectInfo 为true时使用VPCEndpoint作为网关地址
     */
    @Deprecated
    @Override
    public void start(String ticket, String instanceId, boolean extConnectInfo) {
        // Delegates with an empty user id.
        start("", ticket, instanceId, extConnectInfo);
    }

    /**
     * 启动
     * @param userId
     * @param ticket connection ticket
     * @param instanceId instance id
     * @param extConnectInfo 为true时使用VPCEndpoint作为网关地址
     */
    @Override
    public void start(String userId, String ticket, String instanceId, boolean extConnectInfo) {
        // The SDK init time is recorded before the ticket is checked, so it is set even when the
        // start fails.
        if (engineDji != null) {
            engineDji.setSdkStarttime(AspEngineUtils.mInitTime);
        }
        Log.i("ASPEngineJ", "start with ticket");

        // A null or empty ticket only logs an error, and no connection is attempted.
        if (ticket != null && !ticket.contentEquals("")) {
            String userId2 = userId;
            if(TextUtils.isEmpty(userId))
            {
                Log.i("ASPEngineJ", "the id of desktop is empty, it will impact statistics");
                userId2 = "";
            }

            // decode ticket
            byte[] decodeBytes = Base64.decode(ticket, Base64.DEFAULT);
            byte[] utf8Array = new String(decodeBytes).getBytes(Charset.forName("UTF-8"));
            String decodeTicket = new String(utf8Array);

            StringReader in = new StringReader(decodeTicket);
            try {

                Wini iniconfig = new Wini(in);
                String longGTToken1 = iniconfig.fetch("Desktop", "ForceTlsType");
                // TLS is forced only when ForceTlsType is exactly "1". Any other value, or a
                // missing key, gives false.
                boolean forceTls = ("1".equals(longGTToken1)) ? true : false;
                longGTToken1 = iniconfig.fetch("Desktop", "GWTokenPart1");
                String longGTToken2 = iniconfig.fetch("Desktop", "GWTokenPart2");
                // The gateway token is split across two keys and joined in order, part 1 then part
                // 2.
                String longGTToken = longGTToken1 + longGTToken2;

                String gateway;
                // extConnectInfo picks the VPCEndpoint key over GatewayDomainAddress as the
                // gateway host.
                if (extConnectInfo) {
                    gateway = iniconfig.fetch("Desktop", "VPCEndpoint");
                } else {
                    gateway = iniconfig.fetch("Desktop", "GatewayDomainAddress");
                }

                String gatewayHttpPort = iniconfig.fetch("Desktop", "GatewayPort");
                iniconfig.fetch("Desktop", "GatewayWssPort");
                Log.i("ASPEngineJ", "startWidthTicket");
                if (TextUtils.isEmpty(userId2)) {
                    Log.i("ASPEngineJ", "the id of desktop is empty, it will impact statistics");
                }
                // GatewayPort is passed as both the HTTP and WebSocket port. The undecoded ticket
                // goes along as connectInfo.
                this.nativeStart(userId2, gateway, gatewayHttpPort, gatewayHttpPort, instanceId, longGTToken, forceTls, ticket);
            } catch (IOException ex) {
                Log.e("ASPEngineJ",
                    "Failed to start engine due to exception: " + ex.getMessage());
                ex.printStackTrace();
            }

            // Runs on both the success and the IOException path, because the catch does not
            // return.
            in.close();

        } else {
            Log.e("ASPEngineJ","Can not start engine without providing connection ticket!");
        }
    }

    /**
     * deprecated start
     * @param aspHost
     * @param port
     * @param wsPort
     * @param instanceId
     * @param eventId
     * @param forceTls
     */
    @Deprecated
    @Override
    public void start(String aspHost, String port, String wsPort, String instanceId, String eventId, boolean forceTls) {
        Log.i("ASPEngineJ", "start");
        start("", aspHost, port, wsPort, instanceId, eventId, forceTls);
    }

    /**
     * Sets up native state first, then optionally reports decoder limits, and finally creates the
     * helpers that read mNativeObjPtr.
     */
    ASPEngine(boolean enableDiagnose, boolean enableDebug, boolean xpAdapt) {
        Log.i("ASPEngineJ", "aspengine-sdk version code: 1");

        Log.i("ASPEngineJ", "aspengine-sdk version name: 1.0.0-build20220908202643");
        this.statisticsListeners = new HashMap();
        this.surfaceView = null;
        this.windowManager = null;
        this.stopped = false;
        this.disposed = false;
        this.lastPortrait = null;
        this.nativeSetup(enableDiagnose, enableDebug);
        // The decoder resolution report happens only when xpAdapt is true, and before the helpers
        // exist.
        if (xpAdapt) {
            reportMaxVideoResolution();
        }
        this.initComponents();
    }

    @Override
    public void registerAudioVolumeListener(IAudioVolumeListener listener) {

    }

    @Override
    public void unregisterAudioVolumeListener(IAudioVolumeListener listener) {

    }

    @Override
    public void registerIMEListener(IIMEListener listener) {
        this.nativeRegisterIMEListener(listener);
    }

    @Override
    public void unregisterIMEListener(IIMEListener listener) {
        this.nativeUnregisterIMEListener(listener);
    }

    @Override
    public void registerClipboardListener(IClipboardListener listener) {
        this.nativeRegisterClipboardListener(listener);
    }

    @Override
    public void unregisterClipboardListener(IClipboardListener listener) {
        this.nativeUnregisterClipboardListener(listener);
    }

    @Override
    public void setImePreedit(String content, IRemoteResult result) {

    }

    @Override
    public void setImeCommit(String content, IRemoteResult result) {
        this.nativeSetImeCommit(content, result);
    }

    @Override
    public void registerCursorListener(ICursorListener listener) {
        this.nativeRegisterASPCursorListener(listener);
    }

    @Override
    public void unregisterCursorListener(ICursorListener listener) {
        this.nativeUnregisterASPCursorListener(listener);
    }

    @Override
    public void registerGestureListener(IGestureListener listener) {
        // Gesture listeners are held by the GestureDji helper, not by native code directly.
        if(gestureDji != null)
        {
            this.gestureDji.addListener(listener);
        }
    }

    @Override
    public void unregisterGestureListener(IGestureListener listener) {

        if(gestureDji != null)
        {
            this.gestureDji.removeListener(listener);
        }
    }

    @Override
    public void registerASPEngineListener(IASPEngineListener listener) {
        this.nativeRegisterASPEngineListener(listener);
    }

    @Override
    public void unregisterASPEngineListener(IASPEngineListener listener) {
        this.nativeUnregisterASPEngineListener(listener);
    }

    @Override
    public void toggleServerCursorMode(boolean bEnable) {

    }

    @Override
    public void registerResolutionUpdateListener(IResolutionUpdateListener listener) {
        this.nativeRegisterResolutionUpdateListener(listener);
    }

    @Override
    public void unregisterResolutionUpdateListener(IResolutionUpdateListener listener) {
        this.nativeUnregisterResolutionUpdateListener(listener);
    }

    @Override
    public void registerOrientationUpdateListener(IOrientationUpdateListener listener) {
        this.nativeRegisterOrientationUpdateListener(listener);
    }

    @Override
    public void unregisterOrientationUpdateListener(IOrientationUpdateListener listener) {
        this.nativeUnregisterOrientationUpdateListener(listener);
    }

    @Override
    public void registerStatisticsListener(IStatisticsListener listener) {

        // Null or already registered listeners are ignored, so each listener gets exactly one
        // native wrapper.
        if ((null != listener) && (!this.statisticsListeners.containsKey(listener))) {
            StatisticsListenerWrapper wrapper = new StatisticsListenerWrapper(listener);
            this.statisticsListeners.put(listener, wrapper);
            this.nativeRegisterStatisticReportListener(wrapper);
        }
    }

    @Override
    public void unregisterStatisticsListener(IStatisticsListener listener) {

        // The stored wrapper is unregistered natively before its map entry is removed, because
        // that entry is the only reference to it here.
        if ((null != listener) && (this.statisticsListeners.containsKey(listener))) {
            StatisticsListenerWrapper wrapper = (StatisticsListenerWrapper)this.statisticsListeners.get(listener);
            this.nativeUnregisterStatisticReportListener(wrapper);
            this.statisticsListeners.remove(listener);
        }
    }

    /**
     * Creates the engine, gesture and media-player helpers and gives each the native handle.
     * setMediaStreamPlayer and the listener methods that use these helpers depend on this having
     * run.
     */
    private void initComponents() {

        this.engineDji = EngineDji.createEngineDji();
        this.engineDji.setEnginePointer(this.mNativeObjPtr);

        this.gestureDji = GestureDji.createGestureDji();
        this.gestureDji.setEnginePointer(this.mNativeObjPtr);

        this.mediaStreamPlayerDji = MediaStreamPlayerDji.createMediaStreamPlayerDji();
        this.mediaStreamPlayerDji.setEnginePointer(this.mNativeObjPtr);
    }

    @Override
    public void sendClipboardType(ClipboardDataType type) {
        this.nativeSendClipboardType(type.getValue());
    }

    @Override
    public void stop() {
        Log.i("ASPEngineJ", "stop");
        // The stopped flag is set before the native stop, so surface changes after this call are
        // ignored.
        this.stopped = true;
        this.nativeStop();
    }

    @Override
    public void setSurface(SurfaceView playSurface) {

        Log.i("ASPEngineJ", "setSurface " + playSurface);
        // The WindowManager is taken once from the first non-null view's application context.
        // surfaceChanged needs it, and it is only reached through a view registered here.
        if (this.windowManager == null && playSurface != null) {
            this.windowManager =
                (WindowManager)playSurface.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // The old view's holder stops sending callbacks to this engine.
        if (this.surfaceView != null) {
            this.surfaceView.getHolder().removeCallback(this);
            // When the view is being cleared, a null surface is pushed while the old view is still
            // stored, because updateSurface needs a non-null surfaceView for the size.
            if (playSurface == null) {
                this.updateSurface(true);
            }
        }
        if (playSurface != null) {
            // Surface lifecycle callbacks for the new view will now reach surfaceCreated,
            // surfaceChanged and surfaceDestroyed.
            playSurface.getHolder().addCallback(this);
        }

        this.surfaceView = playSurface;
        // Pushes the new view's surface at once. With a null view the old surface was cleared above.
        this.updateSurface(false);
    }

    /**
     * Sends the current view's surface, or null when bSetNull is true, together with the view's
     * size. It does nothing when no view is set.
     */
    private void updateSurface(boolean bSetNull) {
        if (this.surfaceView != null) {
            Surface surface;
            if (bSetNull) {
                surface = null;
            } else {
                surface = this.surfaceView.getHolder().getSurface();
            }

            // A surface that exists but is not valid yet is sent as null, so native code only gets
            // usable surfaces.
            if(surface != null) {
                if(!surface.isValid()) {
                    Log.d("ASPEngineJ", "Set invalid surface " + surface + " to ASPEngine");
                    surface = null;
                }
                else {
                    Log.d("ASPEngineJ", "Set valid surface " + surface + " to ASPEngine");
                }
            }

            // The size comes from the view rather than the holder, and is 0x0 before the view has
            // been laid out.
            this.nativeSetSurface(surface, this.surfaceView.getWidth(), this.surfaceView.getHeight());
        }
    }

    @Override
    public void setVideoProfile(int width, int height, int bitrate, IRemoteResult result) {
        Log.i("ASPEngineJ", "setVideoProfile w " + width + ", h " + height + ", f " + bitrate);
        nativeSetVideoProfile(width, height, bitrate, result);
    }

    @Override
    public void setMouseModeCursorBitmap(Bitmap bitmap) {
        Log.i("ASPEngineJ", "setMouseModeCursorBitmap " + bitmap);
        nativeSetMouseModeCursorBitmap(bitmap);
    }

    @Override
    public boolean enableMouseMode(boolean enable) {
        Log.i("ASPEngineJ", "enableMouseMode " + enable);
        return nativeEnableMouseMode(enable);
    }

    @Override
    public void enableDesktopMode(boolean enable) {
        Log.i("ASPEngineJ", "enableDesktopMode " + enable);
        nativeEnableDesktopMode(enable);
    }

    @Override
    public void setKeyboardLockModifiers(int mods, IRemoteResult result) {

    }

    @Override
    public void pause(IRemoteResult result) {
        Log.i("ASPEngineJ", "pause");
        nativePause(result);
    }

    @Override
    public void resume(IRemoteResult result) {
        Log.i("ASPEngineJ", "resume");
        nativeResume(result);
    }

    @Override
    public void mute(boolean isMute) {
        Log.i("ASPEngineJ", "mute " + isMute);
        if (engineDji != null) {
            engineDji.mute(isMute);
        }
    }

    @Override
    public boolean setMediaStreamPlayer(MediaStreamPlayer mediaStreamPlayer) {
        Log.i("ASPEngineJ", "Set media stream player " + mediaStreamPlayer);
        boolean bSet = false;
        // Rejects null and the player already in use. The player is linked back to this engine
        // before the helper is asked to accept it.
        if (mediaStreamPlayer != null && mediaStreamPlayer != this.mediaStreamPlayer) {
            mediaStreamPlayer.mEngine = this;
            bSet = this.mediaStreamPlayerDji.setMediaStreamPlayer(mediaStreamPlayer.mHelper);
        }
        // The field changes only when the helper accepted the player, so a failed set keeps the
        // previous player.
        if (bSet) {
            this.mediaStreamPlayer = mediaStreamPlayer;
        }
        return bSet;
    }

    @Override
    public void unregisterRequestSystemPermissionListener(IRequestSystemPermissionListener listener) {
        this.engineDji.unsetRequestSystemPermissionInterface(listener);
    }

    @Override
    public void registerRequestSystemPermissionListener(IRequestSystemPermissionListener listener) {
        // A null listener is ignored on register, while unregister forwards its argument
        // unchecked.
        if (listener != null) {
            this.engineDji.setRequestSystemPermissionInterface(listener);
        }
    }

    @Override
    public void registerRuntimeStatusInspector(IRuntimeStatusInspector inspector) {
        if (engineDji != null) {
            engineDji.addListener(inspector);
        }
    }

    @Override
    public void unregisterRuntimeStatusInspector(IRuntimeStatusInspector inspector) {
        if (engineDji != null) {
            engineDji.removeListener(inspector);
        }
    }

    @Override
    public void setAlignStreamResolutionWithSurfaceSize(boolean bSet) {
        Log.i("ASPEngineJ", "Align stream resolution with surface size " + bSet);
        engineDji.setAlignStreamResolutionWithSurfaceSize(bSet);
    }

    @Override
    public void reconnect(String newSessionUrl) {
        // Null or empty session URLs are logged and not forwarded.
        if (!TextUtils.isEmpty(newSessionUrl)) {
            engineDji.reconnect(newSessionUrl);
        } else {
            Log.e("ASPEngineJ", "reconnect token is null !");
        }
    }

    @Override
    public void enableStatistics(boolean enable) {
        Log.i("ASPEngineJ", "enableStatistics " + enable);
        nativeEnableStatistics(enable);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("ASPEngineJ", "surfaceCreated");
        // Pushes the new surface, which by now should be valid.
        this.updateSurface(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {

        Log.i("ASPEngineJ", "surfaceChanged format " + format + " w " + w + " h " + h);
        // After stop or dispose, surface changes are logged but not reported.
        if (disposed || stopped) {
            Log.i("ASPEngineJ", "Engine stopped: " + stopped + ", disposed: " + disposed);
            return;
        }

        this.windowManager.getDefaultDisplay().getRotation();
        // Rotations of 0 and 180 count as portrait, and 90 and 270 as landscape.
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        boolean isPortrait =
                (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);

        Log.i("ASPEngineJ", "Last portrait: " + lastPortrait + ", new portrait: " +
            isPortrait + ", rotation " + rotation);
        // Each Surface rotation maps to the matching ScreenRotation together with the new size. An
        // unknown value returns before lastPortrait is updated.
        switch (rotation) {
            case Surface.ROTATION_0:
                engineDji.onScreenOrientationChanged(ScreenRotation.ROTATION_0, w, h);
                break;
            case Surface.ROTATION_90:
                engineDji.onScreenOrientationChanged(ScreenRotation.ROTATION_90, w, h);
                break;
            case Surface.ROTATION_180:
                engineDji.onScreenOrientationChanged(ScreenRotation.ROTATION_180, w, h);
                break;
            case Surface.ROTATION_270:
                engineDji.onScreenOrientationChanged(ScreenRotation.ROTATION_270, w, h);
                break;
            default:
                return;
        }

        this.lastPortrait = isPortrait;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("ASPEngineJ", "surfaceDestroyed");
        // Clears the native surface while the view is still stored, so rendering stops before the
        // surface is gone.
        this.updateSurface(true);
    }


}
