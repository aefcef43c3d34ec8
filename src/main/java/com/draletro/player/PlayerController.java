/*
 * Holds one shared controller that sets up the stream's network controller and input adapter,
 * forwards callbacks, bitrate and pause changes to them, and sends player input through an inner
 * InputSender. init must run before most methods do anything, because they check networkManager or
 * adapter for null and otherwise silently do nothing; startVideo is the exception and has no such
 * check. Pause and input state live in DataCenter's session state, which enableInput, disableInput
 * and setPaused read and write. Every input path first runs checkFirstKeyValue, then gates sending
 * on a connected network manager, the gamepadBlocked flag and a non-null adapter callback.
 */
package com.draletro.player;

import android.util.Log;
import android.view.SurfaceView;

import com.draletro.adapter.contract.Adapter;
import com.draletro.adapter.contract.AdapterCallback;
import com.draletro.adapter.contract.AdapterProvider;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.binding.video.BitrateSetter;
import com.draletro.play.binding.video.VideoController;
import com.draletro.play.config.ErrorCode;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.player.network.Heartbeat;
import com.draletro.player.network.LsNetworkController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself twice to adapter.init, once as a BitrateSetter and once as a VideoController, so
 * the adapter can push bitrate and video changes back through this object.
 */
public class PlayerController implements BitrateSetter, VideoController{


    private static String logTag = "PlayerControl";

    /**
     * Created lazily by getInstance and cleared by destroy, so after destroy the next getInstance
     * builds a fresh controller with no network manager or adapter, and init is needed again.
     */
    private static PlayerController instance;

    LsNetworkController networkManager;
    Adapter adapter;
    Heartbeat heartbeat;
    /**
     * Written only by checkFirstKeyValue; while true, every InputSender method returns before
     * reaching the adapter.
     */
    private boolean gamepadBlocked;

    /**
     * Reused across calls; each sendGamepadState overwrites the same eight keys, so the dispatched
     * JSON always carries the latest values.
     */
    private JSONObject gamepadState = new JSONObject();

    /**
     * An inner-class instance bound to this controller, so its gates read this controller's
     * networkManager and gamepadBlocked fields.
     */
    InputSender inputSender = new InputSender();



    /**
     * 发送还手柄数据
     * @param activeGamepadMask 激活的手柄掩码，用于表示哪些手柄处于激活状态
     * @param buttonFlags 按钮标志位，表示手柄上按下的按钮
     * @param leftTrigger 左扳机键的值，用于描述左扳机键的按下深度
     * @param rightTrigger 右扳机键的值，用于描述右扳机键的按下深度
     * @param leftStickX 左摇杆的 X 轴值，用于描述左摇杆在水平方向上的位置
     * @param leftStickY 左摇杆的 Y 轴值，用于描述左摇杆在垂直方向上的位置
     * @param rightStickX 右摇杆的 X 轴值，用于描述右摇杆在水平方向上的位置
     * @param rightStickY 右摇杆的 Y 轴值，用于描述右摇杆在垂直方向上的位置
     */
    private void sendGamepadState(short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {

        if(gamepadState == null) {
            gamepadState = new JSONObject();
        }
        try {
            // The short and byte arguments widen to int through JSONObject.put(String, int),
            // keeping their sign: a trigger byte of (byte) 200 is stored as -56.
            gamepadState.put("activeGamepadMask",activeGamepadMask);
            gamepadState.put("buttonFlags",buttonFlags);
            gamepadState.put("leftTrigger",leftTrigger);
            gamepadState.put("rightTrigger",rightTrigger);
            gamepadState.put("leftStickX",leftStickX);
            gamepadState.put("leftStickY",leftStickY);
            gamepadState.put("rightStickX",rightStickX);
            gamepadState.put("rightStickY",rightStickY);

        } catch (JSONException e) {
            // A failed put is only printed; the dispatch below still runs with whatever keys were
            // set before the failure.
            e.printStackTrace();
        }


    // Sent to PlayListenerHub without checking the connection or gamepadBlocked, unlike the
    // adapter send in sendFullState.
    PlayListenerHub.getInstance().dispatchGamePadData(gamepadState.toString());
    }

    public static PlayerController getInstance() {

        if (instance == null) {

            Logger.log(Log.DEBUG, logTag, "API-> createInstance");

            instance = new PlayerController();
        }
        return instance;
    }

    public static boolean isInstanceCreated() {

        return instance != null;
    }

    public static void destroy() {

        if (instance != null) {

            // unInit runs before the reference is cleared, so the adapter is destroyed and the
            // provider released before the instance is dropped.
            instance.unInit();
            instance = null;
        }
    }


        public void stopNetwork(){
            if(networkManager != null){
                networkManager.cancelStreamLogic();
            }
        }

    @Override
    public void setBitrate(float bitrate) {
        // The cast truncates toward zero, so 2500.9f is stored as 2500.
        DataCenter.getInstance().getVideoConfig().setBitrate((int) bitrate);
    }

    public void setSurfaceView(SurfaceView surfaceView) {

        if(adapter != null){
            adapter.setSurfaceView(surfaceView);
        }


    }

    /**
     * 设置视频码流的回调
     */
    public void setCallBack(BaseCallBack baseCallBack) {

        // This setter and the two below drop their callback silently if init hasn't created
        // networkManager yet, so they must be called after init.
        if(networkManager != null) {
            networkManager.setCommandCallback(baseCallBack);
        }

    }

    public void setRestartCallBack(OnRestartGameCallBack restartCallBack) {

        if(networkManager != null) {
            networkManager.setRestartGameCallback(restartCallBack);
        }

    }

    public void setScreenshotCallBack(OnScreenshotCallBack screenshotCallBack) {

        if(networkManager != null) {
            networkManager.setScreenshotCallback(screenshotCallBack);
        }

    }


    /**
     * 初始化
     */
    public void init(PlayPreferences playPreferences) {

        Logger.log(Log.INFO, logTag, "API-> initView");

        // init keeps existing objects: on a second call neither is rebuilt, and the new
        // playPreferences are ignored because the adapter already exists.
        if (networkManager == null) {
            networkManager = new LsNetworkController();
        }

        if(adapter == null) {
            // networkManager is created first because adapter.init takes it as an argument.
            adapter = AdapterProvider.create();
            adapter.init(playPreferences, this,networkManager,this);
        }
    }



    public void setStateListener(LsNetworkController.StreamListener streamListener) {

        if (networkManager != null) {
            networkManager.setStreamListener(streamListener);
        }
    }

    public boolean setPaused(boolean paused) {
        if (paused) {
            // When pausing, input is disabled first; disableInput also clears the network-paused
            // flag.
            disableInput();
            //开启网络
            DataCenter.getInstance().getSessionState().setNetworkPaused(false);
        }

        if (networkManager != null) {
           // The reconnect result is returned; without a network manager the method returns false.
           return  networkManager.reconnect(paused);
        }

        return false;
    }

    public synchronized void checkFirstKeyValue(){
        // gamepadBlocked becomes true if either the isFirstKeyValueEnabled field or the
        // isFirstKeyValue() flag is set. Example: enabled false and first-key true gives blocked
        // true on the first call, the status is dispatched and the flag is cleared, and the input
        // in that call is dropped; the next call computes blocked as false.
        gamepadBlocked = DataCenter.getInstance().getGameInfo().isFirstKeyValueEnabled || DataCenter.getInstance().getGameInfo().isFirstKeyValue();
        if(DataCenter.getInstance().getGameInfo().isFirstKeyValue()){
            PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_RECEIVE_FIRST_CMD, 0, 0, 0, "第一个键值回调");
            // Clearing the flag makes the status dispatch above happen once per time the flag is
            // set.
            DataCenter.getInstance().getGameInfo().setFirstKeyValue(false);
        }
    }

    public void resumeAdapter(){
        if(adapter != null){
            adapter.resume();
        }
    }



    public InputSender getInputSender(){
        return inputSender;
    }


    public void enableInput() {
        //如果当前不是暂停状态
        if (!DataCenter.getInstance().getSessionState().isPaused()) {
            DataCenter.getInstance().getSessionState().setPaused(true);
            if (adapter != null) {
                adapter.enableInput();
            }
        }
    }



    public void disableInput() {
        if (DataCenter.getInstance().getSessionState().isPaused()) {
            DataCenter.getInstance().getSessionState().setPaused(false);
            if (adapter != null) {
                adapter.disableInput();
            }
        }

        // Runs on every call, even when input was already disabled.
        DataCenter.getInstance().getSessionState().setNetworkPaused(false);
    }



    /** Starts the stream session: launch on the streaming host, then the media connection. */
    public void startNetwork() {
        if (networkManager != null) {
            networkManager.start3();
        }
    }

    public boolean reconnect(boolean isManual) {
        // The && short-circuits, so with no network manager this returns false without calling
        // reconnect.
        return networkManager != null && networkManager.reconnect(isManual);
    }

    /** The view rotated (or the quality changed): the host is asked for the stream size of the screen now. */
    public void onRotate() {
        int[] size = com.draletro.core.utils.DeviceUtils2.getDesiredScreenSize();
        // Goes through InputSender.send and sendRawData, so the resolution request is dropped when
        // not connected or when gamepadBlocked is set.
        inputSender.send(com.draletro.core.controlstreamer.ControlStreamCodec.buildResolution(size[0], size[1]));
    }

    public void startStream() {
        if (networkManager != null) {
            networkManager.requestConnect();
        }
    }

    public void stopStream() {
        if (networkManager != null) {
           // stopStream and flush both only reset the frame flags; neither stops the network
           // manager the way reset does.
           networkManager.resetFrameFlags();
        }
    }

    public void startVideo() {
        // With no null check, this throws a NullPointerException if called before init or after
        // unInit.
        adapter.startVideo();
    }


    public void startHeartbeat() {
        // The heartbeat is created once and reused, and start is called on every call.
        if(heartbeat==null){
            heartbeat= new Heartbeat();
        }
        heartbeat.start();
    }

    public void flush(){
        if(networkManager!=null){
            networkManager.resetFrameFlags();
        }
    }

    public void reset(){
        if(networkManager!=null){
            networkManager.stop();
        }
    }

    public void unInit() {

        Logger.log(Log.INFO, logTag, "API-> unInit");
        // The adapter is destroyed before the provider is released below.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (networkManager != null) {
            // The network manager is dropped without a stop or cancel call; stopNetwork or reset
            // must run before unInit for those to happen.
            networkManager = null;
        }

        // Runs even when the adapter was already null.
        AdapterProvider.release();
    }



    /**
     * Every sender ends silently with no return value when a gate fails, so callers cannot tell
     * whether input was sent.
     */
    public class InputSender{

        private AdapterCallback getAdapter() {
            // Fetched from AdapterProvider on each call rather than from the adapter field, so the
            // sends below look it up twice: once for the null check, once to send.
            return AdapterProvider.getCallback();
        }

        /**
         * 发送按钮扳值
         */
        public void sendTrigger(byte triggerValue) {

            // checkFirstKeyValue runs before the connection check, so the one-time first-key
            // status can fire, and the flag be cleared, while not connected.
            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send((byte) 7, triggerValue);
                    }
                }
            }
        }

        /**
         * 发送摇杆值
         */
        public void sendStick(byte value1, byte value2,short lX, short lY) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send(value1, value2, (byte) 9,lX,lY);
                    }
                }
            }
        }


        public void sendButton(byte type, short value, short value2) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send((byte) 1,type, (byte) 8, (byte) 9, value, value2);
                    }
                }
            }
        }

        public void sendFlags(short type, byte value1, byte value2) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send(type, value1, value2);
                    }
                }
            }
        }

        public void sendValues(short value1, short value2) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send(value1,value2,(byte) 6);
                    }
                }
            }
        }

        public void sendFullState(short keyExt,
                                  short activeGamepadMask,
                                  short buttonFlags,
                                  byte leftTrigger,
                                  byte rightTrigger,
                                  short leftStickX,short leftStickY,
                                  short rightStickX, short rightStickY){

            checkFirstKeyValue();

            // The listener dispatch happens before the gates, so listeners get the full state even
            // when the adapter send below is skipped.
            sendGamepadState(activeGamepadMask,buttonFlags,leftTrigger,rightTrigger,leftStickX,leftStickY,rightStickX,rightStickY);

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send(keyExt,activeGamepadMask,buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY,rightStickX,rightStickY);
                    }
                }
            }

        }


        /**
         * Unlike most senders this skips checkFirstKeyValue, so gamepadBlocked keeps whatever
         * value the last checked call set.
         */
        public void sendRawData(byte[] data) {

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().sendRawData(data,data.length);
                    }
                }
            }

        }

        public void sendKey(byte type) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send((byte) 8, type);
                    }
                }
            }
        }



        public void sendAnalog( byte type,short value1, short value2) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send((byte) 1, type, (byte) 9 ,(byte) 9, value1, value2);
                    }
                }
            }
        }


        public void sendCode(short type, short value1) {

            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send(type,value1,(byte) 8);
                    }
                }
            }
        }

        /**
         * Like sendRawData, this doesn't refresh gamepadBlocked before the gate.
         */
        public void sendGameData(byte[] data) {


            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().sendGameData(data);
                    }
                }
            }
        }


        public void sendCommand(byte type) {

            // This and the other senders run the same four-step gate inline that canSend below
            // bundles into one expression.
            checkFirstKeyValue();

            if (networkManager != null) {
                if (networkManager.isConnected()) {
                    if (gamepadBlocked) {
                        return;
                    }
                    if (getAdapter() != null) {
                        getAdapter().send(type);
                    }
                }
            }

        }

        private boolean canSend() {
            // The && chain short-circuits, so isConnected is never called on a null network
            // manager.
            return networkManager != null && networkManager.isConnected() && !gamepadBlocked && getAdapter() != null;
        }

        /** A control-stream command (ControlStreamCodec) to the host. */
        public void send(byte[] data) {
            // send and sendControlData are aliases for sendRawData and share its gates, including
            // the skipped first-key check.
            sendRawData(data);
        }

        public void sendControlData(byte[] data) {
            sendRawData(data);
        }

        public void mouseMoveRelative(short deltaX, short deltaY) {
            checkFirstKeyValue();
            if (canSend()) {
                getAdapter().send(deltaX, deltaY, (byte) 2);
            }
        }

        public void sendMouseMove(short deltaX, short deltaY) {
            // An alias: the move is relative, not an absolute position.
            mouseMoveRelative(deltaX, deltaY);
        }

        /** Absolute position in the 0..65535 stream space. */
        public void mouseMoveAbsolute(short x, short y) {
            checkFirstKeyValue();
            if (canSend()) {
                getAdapter().send(x, y, (byte) 3);
            }
        }

        public void mouseButtonDown(byte button) {
            checkFirstKeyValue();
            if (canSend()) {
                getAdapter().send((byte) 4, button);
            }
        }

        public void mouseButtonUp(byte button) {
            checkFirstKeyValue();
            if (canSend()) {
                getAdapter().send((byte) 5, button);
            }
        }

        public void sendMouseDown(byte button, short x, short y) {
            // The pointer is moved before the press so the button lands at (x, y); each half is
            // gated separately, so if the connection drops between them only the move is sent.
            mouseMoveAbsolute(x, y);
            mouseButtonDown(button);
        }

        public void sendMouseUp(byte button, short x, short y) {
            // Same order as sendMouseDown: move, then release.
            mouseMoveAbsolute(x, y);
            mouseButtonUp(button);
        }

        public void mouseScroll(byte clicks) {
            checkFirstKeyValue();
            if (canSend()) {
                // clicks is a signed byte, so values range from -128 to 127.
                getAdapter().send((byte) 10, clicks);
            }
        }

        /** A key: its code, 3 down or 4 up, and the modifier state. */
        public void keyboardEvent(short keyCode, byte action, byte modifiers) {
            checkFirstKeyValue();
            if (canSend()) {
                // Uses the same send(short, byte, byte) overload as sendFlags, with keyCode,
                // action and modifiers as its three arguments.
                getAdapter().send(keyCode, action, modifiers);
            }
        }

    }


 }
