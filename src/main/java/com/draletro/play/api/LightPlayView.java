/*
 * Hosts a game stream inside an activity by replacing itself with a stream surface and turning
 * local input into remote mouse, keyboard and gamepad packets. startGame searches the activity's
 * decor tree for this view and puts a black container in its place, holding an adapter-made stream
 * surface and a small debug text overlay, then adds a float input layout beside it and hides the
 * original view. Touch and generic motion events from the surface come back through the listener
 * methods into handleMotionEvent; key events arrive through KeyEventManager registration and
 * onKeyDown/onKeyUp; captured pointer and keyboard input arrives through the InputCallbacks
 * methods. All paths end in PlayerController's input sender and share modifierFlags, grabbedInput,
 * lastButtonState and the button-combo flags. setAppActivity must come before startGame, and
 * stopGame releases what startGame acquired and drops the activity.
 */
package com.draletro.play.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.adapter.contract.AdapterProvider;
import com.draletro.adapter.contract.StreamView;
import com.draletro.core.SDKManager;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.OrientationManager;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.input.TouchDispatcherFactory;
import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.play.binding.audio.AudioFocusManager;
import com.draletro.play.binding.input.ControllerHelper;
import com.draletro.play.binding.input.FloatInputManager;
import com.draletro.play.binding.input.InputManager2;
import com.draletro.play.binding.input.KeyboardTranslator;
import com.draletro.play.binding.input.MouseEventProcessor;
import com.draletro.play.binding.input.MouseHelper;
import com.draletro.play.binding.input.TouchContext;
import com.draletro.play.binding.input.capture.InputCaptureManager;
import com.draletro.play.binding.input.capture.InputCaptureProvider;
import com.draletro.play.binding.input.driver.UsbDriverService;
import com.draletro.play.binding.input.evdev.EvdevListener;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.binding.monitor.LagStats;
import com.draletro.play.config.ErrorCode;
import com.draletro.play.manager.keyevent.KeyEventHandler;
import com.draletro.play.manager.keyevent.KeyEventManager;
import com.draletro.play.manager.volume.VolumeManager;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.ui.InputCallbacks;
import com.draletro.play.utils.ThreadPools;
import com.draletro.player.PlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several listener interfaces so that startGame can install this same instance as the
 * generic-motion, touch and input-callback target of the stream surface, and as the
 * KeyEventManager handler.
 */
public class LightPlayView extends View
        implements View.OnGenericMotionListener, View.OnTouchListener, EvdevListener,
        View.OnSystemUiVisibilityChangeListener, InputCallbacks, KeyEventHandler {

    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;
    public static final int KEY_LOACAL = -1;
    /**
     * Scale for absolute mouse positions: a coordinate in view pixels is mapped onto
     * 0..MOUSE_COEFFICIENT by the view size, e.g. x 320 in a view 1280 wide gives round(65535 *
     * 320 / 1280) = 16384.
     */
    private static final int MOUSE_COEFFICIENT = 0xffff;
    /**
     * Milliseconds after a three-finger pointer-down during which a following single-pointer up is
     * swallowed in handleMotionEvent.
     */
    private static final int THREE_FINGER_TAP_THRESHOLD = 300;
    private static final int REFERENCE_HORIZ_RES = 1280;
    private static final int REFERENCE_VERT_RES = 720;
    static LightPlayView mInstance;
    /**
     * Touch contexts indexed by a pointer's action index; getTouchContext returns null for index 2
     * and above, and cleanTouch skips empty slots.
     */
    private final TouchContext[] touchContextMap = new TouchContext[2];
    /**
     * Width over height of the stream in landscape, height over width otherwise (see
     * updateAspectRatio); startGame first sets it to width over height when both stream sizes are
     * positive.
     */
    public double mAspectRatio = 1.0;
    private String TAG = LightPlayView.class.getSimpleName();
    /**
     * Button bits of the previous mouse event; XORed with the current bits to find which buttons
     * changed.
     */
    private int lastButtonState = 0;
    /**
     * SystemClock uptime in milliseconds of the last three-finger pointer-down.
     */
    private long threeFingerDownTime = 0;
    /**
     * Held modifiers as a bit mask, shift 0x01, ctrl 0x02, alt 0x04, the same layout as
     * getModifierState(KeyEvent); only handleSpecialKeys changes it.
     */
    private int modifierFlags = 0;
    /**
     * True while input is captured; when false, handleMotionEvent declines every event and the
     * non-raw keyboard paths return false so keys reach the system. Flipped only by toggleGrab.
     */
    private boolean grabbedInput = true;
    /**
     * Set when Z goes down with ctrl and shift held; the next key event that reaches
     * handleSpecialKeys posts toggleGrab and clears it.
     */
    private boolean grabComboDown = false;
    private PlayPreferences prefConfig;
    /**
     * Guards startGame and stopGame so their setup and teardown run once per start, and keeps
     * onSystemUiVisibilityChange idle before start.
     */
    private boolean isViewStarted = false;
    /**
     * Overlay visibility asked for by showInfo; startGame applies it once the overlay exists.
     */
    private boolean isShowInfo = false;
    private RelativeLayout floatLayout;
    /**
     * The placeholder's own layout params, captured in startGame; fullLandScape(false) puts them
     * back on the container.
     */
    private ViewGroup.LayoutParams layoutParams;
    private FrameLayout container = null;
    private boolean isStartKeyPress = false;
    private boolean isAltPress = false;
    /**
     * Gets the first look at every key down and up; when it consumes a key, no other handling
     * runs.
     */
    private MouseEventProcessor mMouseEventProcessor = new MouseEventProcessor();
    private TextView streamInfoText;
    private boolean isTouchUp;
    private ImageView mDefaultImageView;
    private Activity mAppActivity;
    /**
     * Distance between the two fingers when the second finger goes down.
     */
    private double lastFingerDis;
    private int currentStatus;
    /**
     * Last doubled relative move from updateMousePosition; a zero incoming delta leaves the
     * previous value here.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Previous pointer position used to derive relative moves from uncaptured mouse events;
     * isFirstMove makes the first event only seed it.
     */
    private float downX = 0;
    private float downY = 0;
    private boolean isFirstMove = true;
    private InputCaptureProvider inputCaptureProvider;
    private TouchEventDispatcher mTouchDispatcher;
    private StreamView streamView;
    private AudioFocusManager mLightAudioManager;
    private float scaledRatio;
    private double portraitDes;
    private OnChannelListener mOnChannelListener;
    /**
     * Chooses system UI flags by mode: in multi-window only a stable layout is requested, on
     * KitKat and later immersive sticky full screen, and before KitKat low-profile full screen.
     * Returns early when there is no decor view to apply the flags to.
     */
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (getActivityDecorView() == null) {
                return;
            }
            int SDK_INT = Build.VERSION.SDK_INT;
            // Multi-window mode exists from API 24; hiding the bars there is not attempted.
            if (SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
                getActivityDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Use immersive mode on 4.4+
                int uiOptions;

                // Only the phone device type also hides the navigation bar; other device types
                // keep it and hide only the status bar.
                if ("android-phone".equals(DataCenter.getInstance().getSdkConfig().getDeviceType())) {
                    uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                getActivityDecorView().setSystemUiVisibility(uiOptions);
            } else {
                getActivityDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

        }
    };
    /**
     * Posted 250 ms after the Ctrl+Shift+Z combo completes. The capture call is chosen from the
     * flag before it is inverted, so capture and flag change together.
     */
    private final Runnable toggleGrab = new Runnable() {
        @Override
        public void run() {
            if (grabbedInput) {
                inputCaptureProvider.disableCapture();
            } else {
                inputCaptureProvider.enableCapture();
            }
            grabbedInput = !grabbedInput;
        }
    };
    /**
     * Start+R1 combo state for onKeyDown: Start down arms both flags, and an R1 down within 1000
     * ms of Start's down time toggles the debug overlay.
     */
    boolean isRBClicked = false;
    boolean isLBClicked = false;
    long startTime, startLastTime = 0;
    /**
     * Long-press limits in milliseconds for the Start and Select timers started from
     * handleKeyDown.
     */
    long MAX_START_TIME_OUT = 1000;
    long MAX_SELECT_TIME_OUT = 2000;
    /**
     * Per-key held flags so the status for F8, #, Start and Select is dispatched once per hold
     * even though key repeat delivers many downs; handleKeyUp clears all four on any key up.
     */
    private boolean isDownF8 = false;
    private boolean isDownPound = false;
    private boolean isDownStart = false;
    private boolean isDownSelect = false;
    private float lastXMove = -1;
    private float lastYMove = -1;
    /**
     * Set by the USB driver service connection; stopGame unbinds only while it is true.
     */
    private boolean isConnect = false;
    /**
     * Hands the bound USB driver's listener slot to InputManager2, so USB-driven controllers feed
     * the same gamepad pipeline as system controllers.
     */
    private ServiceConnection usbDriverServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The cast holds only for binders returned by UsbDriverService; any other binder type
            // throws ClassCastException here.
            UsbDriverService.UsbDriverBinder usbDriverBinder = (UsbDriverService.UsbDriverBinder) arg1;
            usbDriverBinder.setListener(InputManager2.getInstance());
            isConnect = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isConnect = false;
        }
    };

    /**
     * Constructors only forward to View; all stream setup happens later in startGame, after
     * setAppActivity.
     */
    public LightPlayView(Context context) {
        super(context);
    }

    public LightPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * In landscape the desired ratio is real display height over width, e.g. 1080 / 2400 = 0.45;
     * otherwise it is portraitDes, the placeholder's width over height captured in startGame.
     */
    private void changeStreamViewDesiredAspectRatio(boolean landscape) {
        if (landscape) {
            DisplayMetrics outPoint = getDisplay(getActivity());
            streamView.setDesiredAspectRatio((double) outPoint.heightPixels / (double) outPoint.widthPixels);
        } else {
            streamView.setDesiredAspectRatio(portraitDes);
        }
    }

    /**
     * Cancels any touch still active in each non-empty context, so no remote touch is left pressed
     * when the stream stops.
     */
    private void cleanTouch() {
        if (touchContextMap != null) {
            for (TouchContext aTouchContextMap : touchContextMap) {
                if (aTouchContextMap != null) {
                    aTouchContextMap.cancelTouch();
                }
            }
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * e.g. (0,0) and (30,40) give 50.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Depth-first, each child is added before its own descendants; a view that is not a ViewGroup
     * yields an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * Real metrics include the system bars. Below API 17 the returned metrics are left unfilled,
     * and the context must be an Activity or the cast throws.
     */
    private DisplayMetrics getDisplay(Context context) {
        //使用android获取屏幕宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        int Version = Build.VERSION.SDK_INT;
        if (Version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * Modifier byte from the tracked modifierFlags rather than from an event, used by the
     * keyboardEvent callback where no KeyEvent exists.
     */
    private byte getModifierState() {
        // Return the currently pressed modifiers
        return (byte) modifierFlags;
    }

    /**
     * Builds the modifier byte from the event's own meta state, using the same bit layout as
     * modifierFlags.
     */
    private static byte getModifierState(KeyEvent event) {
        byte modifier = 0;

        if (event.isShiftPressed()) {
            modifier |= 0x01; // shift
        }
        if (event.isCtrlPressed()) {
            modifier |= 0x02; // ctrl
        }
        if (event.isAltPressed()) {
            modifier |= 0x04; // alt
        }

        return modifier;
    }

    private TouchContext getTouchContext(int actionIndex) {
        if (actionIndex < touchContextMap.length) {
            return touchContextMap[actionIndex];
        } else {
            return null;
        }
    }

    /**
     * Routing order: ungrabbed input is declined, joystick events go to InputManager2, mouse
     * events go to handleMouseMotionEvent, then the touch dispatcher if one exists, and only then
     * the built-in multi-touch handling. Exceptions are logged and reported as consumed so a
     * failing event is not passed on to super.
     */
    private boolean handleMotionEvent(MotionEvent event) {
        try {
            if (!grabbedInput) {
                return false;
            }
            // 操作手柄输入
            if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                if (InputManager2.getInstance().handleGenericMotion(event)) {
                    return true;
                }
            }
            // 此表达式真时，为鼠标模拟触屏事件
            if (MouseHelper.isMouseEvent(event)) {
                handleMouseMotionEvent(event, false);
                return true;
            }
            // When a touch dispatcher exists, it alone decides every other event that reaches
            // this point. The pointer and touch handling below runs only without one. startGame
            // creates the dispatcher.
            if (mTouchDispatcher != null) {
                if (mTouchDispatcher.dispatch(event)) {
                    return true;
                }
                return false;
            }

            // 此表达式真时，不是指针设备的输入
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0 &&
                    event.getSource() != InputDevice.SOURCE_MOUSE_RELATIVE) {
                return false;
            }

            // 获得是否是多点触屏事件
            int eventX, eventY;
            // The action index names the pointer whose state changed; its coordinates drive the
            // touch context chosen below.
            int actionIndex = event.getActionIndex();
            eventX = (int) event.getX(actionIndex);
            eventY = (int) event.getY(actionIndex);
            // A third finger going down records the time and cancels the first touch; the event is
            // consumed and no context gets it.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3) {
                // Three fingers down
                threeFingerDownTime = SystemClock.uptimeMillis();

                // Cancel the first touch
                if (touchContextMap.length <= 0)
                    return true;
                touchContextMap[0].cancelTouch();

                return true;
            }
            // Pointers beyond the two context slots get null and the event is declined.
            TouchContext context = getTouchContext(actionIndex);
            if (context == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    context.touchDown(eventX, eventY);
                    return true;
                // A second finger starts a pinch measurement instead of a touch; other pointer
                // counts start a touch in their context.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() != 2) {
                        context.touchDown(eventX, eventY);
                    } else {
                        lastFingerDis = distanceBetweenFingers(event);
                    }
                    return true;
                // Only single-pointer moves reach a context; moves while two or more fingers are
                // down are consumed without effect.
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        context.touchMove(eventX, eventY);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        // The up event right after a three finger tap is swallowed
                        if (SystemClock.uptimeMillis() - threeFingerDownTime < THREE_FINGER_TAP_THRESHOLD) {
                            return true;
                        }
                    } else if (event.getPointerCount() == 2) {
                        lastXMove = -1;
                        lastYMove = -1;
                    }
                    context.touchUp(eventX, eventY);
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() == 2) {
                        lastXMove = -1;
                        lastYMove = -1;
                    }
                    context.touchUp(eventX, eventY);
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            Logger.log(Log.ERROR, TAG, "handleMotionEvent error: " + e.getMessage());
            return true;
        }
    }

    /**
     * Sends button changes, scroll and position for one mouse event. isFromCatpture marks events
     * delivered by pointer capture; with input disabled the event is consumed and nothing is sent.
     */
    private boolean handleMouseMotionEvent(MotionEvent event, boolean isFromCatpture) {
        if (DataCenter.getInstance().getSdkConfig().inputDisabled) {
            return true;
        }
        // This case is for mice
        int changedButtons = event.getButtonState() ^ lastButtonState;

        // The scroll axis is narrowed to a byte, which drops the fraction (1.0 sends 1, -0.5 sends
        // 0); scroll events then go on to the button and position steps.
        if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            // Send the vertical scroll packet
            byte vScrollClicks = (byte) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            PlayerController.getInstance().getInputSender().mouseScroll(vScrollClicks);
        } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER ||
                event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            return true;
        }

        // Send a press or release for every button whose state changed
        if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                PlayerController.getInstance().getInputSender().mouseButtonDown((byte) 1);
            } else {
                PlayerController.getInstance().getInputSender().mouseButtonUp((byte) 1);
            }
        }
        if ((changedButtons & MotionEvent.BUTTON_SECONDARY) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
                PlayerController.getInstance().getInputSender().mouseButtonDown((byte) 3);
            } else {
                PlayerController.getInstance().getInputSender().mouseButtonUp((byte) 3);
            }
        }
        if ((changedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
                PlayerController.getInstance().getInputSender().mouseButtonDown((byte) 2);
            } else {
                PlayerController.getInstance().getInputSender().mouseButtonUp((byte) 2);
            }
        }
        if ((changedButtons & MotionEvent.BUTTON_BACK) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_BACK) != 0) {
                PlayerController.getInstance().getInputSender().mouseButtonDown((byte) 4);
            } else {
                PlayerController.getInstance().getInputSender().mouseButtonUp((byte) 4);
            }
        }
        if ((changedButtons & MotionEvent.BUTTON_FORWARD) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_FORWARD) != 0) {
                PlayerController.getInstance().getInputSender().mouseButtonDown((byte) 5);
            } else {
                PlayerController.getInstance().getInputSender().mouseButtonUp((byte) 5);
            }
        }

        // Absolute mode sends view coordinates in the delta arguments, which updateMousePosition
        // scales to the stream; relative mode or captured input goes through the switch below.
        if (!DataCenter.getInstance().getSdkConfig().relativeMouse && !isFromCatpture) {
            updateMousePosition(event.getX(), event.getY(), (int) event.getX(), (int) event.getY(), false);
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_EXIT:
                case MotionEvent.ACTION_HOVER_ENTER:
                    // Uncaptured relative input derives each move from successive positions, e.g.
                    // previous (100,200) and now (110,195) give a move of (10,-5); the first event
                    // only seeds the position.
                    if(!isFromCatpture){
                        if (isFirstMove) {
                            downX = event.getX();
                            downY = event.getY();
                            isFirstMove = false;
                        } else {
                            float moveX = event.getX() - downX;
                            float moveY = event.getY() - downY;
                            updateMousePosition(event.getX(), event.getY(), (int) moveX, (int) moveY, true);
                            downX = event.getX();
                            downY = event.getY();
                        }
                        break;
                    }else{
                        // Under pointer capture the event X and Y are already relative movement;
                        // the fixed position 100,100 is passed as the view point for the edge
                        // checks.
                        updateMousePosition(100.0f, 100.0f, (int) event.getX(), (int) event.getY(), true);
                        break;
                    }

                default:
                    break;
            }
        }

        // Remembered for the next XOR; the hover enter and exit return above skips this.
        lastButtonState = event.getButtonState();

        return true;
    }

    /**
     * Tracks modifier keys and detects Ctrl+Shift+Z. Without an activity handler it returns false
     * before touching modifierFlags, so modifiers are tracked only while the activity is attached.
     */
    private boolean handleSpecialKeys(int keyCode, boolean down) {
        if (getActivityHandler() == null) {
            return false;
        }
        int modifierFlag = 0;
        // 检测修饰键
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            modifierFlag = 0x02;
        } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            modifierFlag = 0x01;
        } else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
            modifierFlag = 0x04;
        }
        // 更新检测标志
        if (down) {
            modifierFlags |= modifierFlag;
        } else {
            modifierFlags &= ~modifierFlag;
        }

        // Ctrl+Shift+Z toggles the input grab
        if (keyCode == KeyEvent.KEYCODE_Z) {
            // 0x03 is shift and ctrl together; the combo is armed on Z down and completed on Z up,
            // when the toggle is posted 250 ms later.
            if ((modifierFlags & 0x03) == 0x03) {
                if (down) {
                    grabComboDown = true;
                } else {
                    Handler h = getActivityHandler();
                    if (h != null) {
                        h.postDelayed(toggleGrab, 250);
                    }

                    grabComboDown = false;
                }
                return true;
            }
        }

        // If the combo was armed and another key event arrives first, e.g. ctrl released before Z,
        // that event also posts the toggle and is swallowed.
        if (grabComboDown) {
            Handler h = getActivityHandler();
            if (h != null) {
                h.postDelayed(toggleGrab, 250);
            }
            grabComboDown = false;
            return true;
        }

        // Not a special combo
        return false;
    }

    /**
     * Starts a repeating timer whose ticks hop to the UI executor and rebuild the overlay text
     * only while it is visible. streamInfoText must exist before this runs; startGame creates it
     * first.
     */
    private void initDebugInfoTimer() {
        //定时刷新debug information
        TimeoutManager.getInstance().startRepeatTimer(TimeoutConfig.DEBUG_INFO_TIMER_ID,
                TimeoutConfig.DEBUG_INFO_INTERVAL, -1, new TimeoutCallback() {
                    @Override
                    public void onTimeout(String timerId, long reMainTime) {
                        ThreadPools.uiExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (streamInfoText.getVisibility() == View.VISIBLE) {
                                    LagStats stats = LagMonitor.getInstance().getCollector().getStats();
                                    String info = "";
                                    info += ("设置分辨率:")
                                            + DataCenter.getInstance().getStreamInfo().width
                                            + "x"
                                            + DataCenter.getInstance().getStreamInfo().height;
                                    info += ("\n实时分辨率:")
                                            + DataCenter.getInstance().getStreamInfo().realWidth
                                            + "x"
                                            + DataCenter.getInstance().getStreamInfo().realHeight;
                                    // The stored loss rate is divided by 100 before it is shown
                                    // with a percent sign; the audio loss rate below is treated
                                    // the same way.
                                    info += ("\n收包丢包率:")
                                            + DataCenter.getInstance().getStreamInfo().videoLossRate / 100
                                            + "%";
                                    info += ("\n收包码率:")
                                            + DataCenter.getInstance().getStreamInfo().videoBitrate
                                            + "kbps";
                                    info += ("\n收帧帧率:")
                                            + DataCenter.getInstance().getStreamInfo().receiveFps;
                                    info += ("\n渲染帧率:")
                                            + DataCenter.getInstance().getStreamInfo().renderFps;
                                    info += ("\n音频丢包率:")
                                            + DataCenter.getInstance().getStreamInfo().audioLossRate / 100
                                            + "%";
                                    info += ("\n音频码率:")
                                            + DataCenter.getInstance().getStreamInfo().audioBitrate
                                            + "kbps";
                                    info += ("\n");
                                    info += ("\n编码方式:")
                                            + (DataCenter.getInstance().getConnectionInfo().h265Enabled ? "H265" : "H264");
                                    info += ("\nIP:")
                                            + DataCenter.getInstance().getConnectionInfo().getIp()
                                            + ":"
                                            + DataCenter.getInstance().getConnectionInfo().getPort();
                                    info += ("\nuuID:")
                                            + DataCenter.getInstance().getSdkConfig().uuid;
                                    info += ("\nflowId:")
                                            + DataCenter.getInstance().getConnectionInfo().getFlowId();
                                    info += ("\nvmid:")
                                            + DataCenter.getInstance().getConnectionInfo().vimId
                                            + " ugid:"
                                            + DataCenter.getInstance().getConnectionInfo().getUgid();
                                    info += ("\nSDK版本号:")
                                            + DataCenter.getInstance().getVersionInfo().sdkVersion;
                                    info += ("\nLS版本号:")
                                            + DataCenter.getInstance().getVersionInfo().lsVersion;
                                    info += ("\n实时分辨率:")
                                            + DataCenter.getInstance().getStreamInfo().realWidth
                                            + " x "
                                            + DataCenter.getInstance().getStreamInfo().realHeight;
                                    info += ("\n协议栈:")
                                            + AdapterConfig.getStackName()
                                            + " "
                                            + AdapterConfig.getStackVersion()
                                            + " "
                                            + AdapterConfig.getTransport();
                                    info += ("\n操控延迟:")
                                            + stats.controlDelay
                                            + "ms";
                                    // Optional extra debug text from the debug config is appended
                                    // after the fixed fields.
                                    if (DataCenter.getInstance().getDebugConfig().showExtraInfo) {
                                        info = info + DataCenter.getInstance().getDebugConfig().getExtraInfo();
                                    }
                                    streamInfoText.setText(info);
                                }
                            }
                        });
                    }
                });
    }

    private boolean isLandscape() {
        return DataCenter.getInstance().getStreamInfo().orientation == PlayOrientation.LANDSCAPE;
    }

    /**
     * E.g. a 1920x1080 stream gives 1920 / 1080 ≈ 1.78 in landscape and 1080 / 1920 = 0.5625
     * otherwise.
     */
    private void updateAspectRatio() {
        if (isLandscape()) {
            mAspectRatio = (double) DataCenter.getInstance().getStreamInfo().width / DataCenter.getInstance().getStreamInfo().height;

        } else {
            mAspectRatio = (double) DataCenter.getInstance().getStreamInfo().height / DataCenter.getInstance().getStreamInfo().width;
        }
    }

    /**
     * Switches the container between full-window layout and the placeholder's saved layout, acting
     * only when the stored full-landscape flag differs from the request. The stream's aspect ratio
     * is changed only when the stream is in full-screen mode, and the channel listener is told
     * about the new layout when one is set.
     */
    public void fullLandScape(boolean isFullScreen) {
        boolean isLandscape = DataCenter.getInstance().getSdkConfig().fullLandScape;
        if (isFullScreen) {
            if (!isLandscape) {
                DataCenter.getInstance().getSdkConfig().setFullLandscape(isFullScreen);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.setLayoutParams(params);
                if (DataCenter.getInstance().getStreamInfo().fullScreen) {
                    changeStreamViewDesiredAspectRatio(isFullScreen);
                }
                if (PlayListenerHub.getInstance().getChannelListener() == null) {
                    return;
                }
                PlayListenerHub.getInstance().getChannelListener().notifyLayoutChanged(true);
            } else {
                Logger.log(Log.INFO, TAG, "current is landScape , so return");
            }

        } else {
            if (isLandscape) {
                DataCenter.getInstance().getSdkConfig().setFullLandscape(isFullScreen);
                // Before startGame has captured the placeholder's params there is nothing to
                // restore; the stored flag is already updated when this returns.
                if (layoutParams == null) {
                    return;
                }
                container.setLayoutParams(layoutParams);
                if (DataCenter.getInstance().getStreamInfo().fullScreen) {
                    changeStreamViewDesiredAspectRatio(isFullScreen);
                }

                if (PlayListenerHub.getInstance().getChannelListener() == null) {
                    return;
                }
                PlayListenerHub.getInstance().getChannelListener().notifyLayoutChanged(false);
            } else {
                Logger.log(Log.INFO, TAG, "current is Vertical  , so return");
            }
        }
    }

    /**
     * Null until setAppActivity is called and again after stopGame; callers below treat null as
     * "not attached".
     */
    public Activity getActivity() {
        if (mAppActivity == null) {
            Logger.log(Log.ERROR, TAG, "mAppActivity is null");
            return null;
        } else {
            return mAppActivity;
        }
    }

    /**
     * The activity, window, decor view and handler lookups chain together; each logs and returns
     * null when the one before it is null.
     */
    View getActivityDecorView() {
        if (getActivityWindow() == null) {
            Logger.log(Log.ERROR, TAG, "getActivityWindow is null");
            return null;
        } else {
            return getActivityWindow().getDecorView();
        }
    }

    Handler getActivityHandler() {
        if (getActivityDecorView() == null) {
            Logger.log(Log.ERROR, TAG, "getActivityHandler is null");
            return null;
        } else {
            return getActivityDecorView().getHandler();
        }
    }

    Window getActivityWindow() {
        if (getActivity() == null) {
            Logger.log(Log.ERROR, TAG, "getActivity is null");
            return null;
        } else {
            return getActivity().getWindow();
        }
    }

    /**
     * Built from the class name and a fixed suffix, so every call yields the same id and
     * handleKeyUp can cancel the timer that handleKeyDown started.
     */
    String getSelectTimerID() {
        return TimeoutConfig.buildTimerId(LightPlayView.class.getName() + "select");
    }

    String getStartTimerID() {
        return TimeoutConfig.buildTimerId(LightPlayView.class.getName() + "start");
    }

    /**
     * Null before startGame has created the stream view.
     */
    public SurfaceView getStreamView() {
        return (SurfaceView) streamView;
    }

    /***
     * 按下按键处理事件
     */
    @Override
    public boolean handleKeyDown(KeyEvent event) {
        // Order: volume keys, the mouse processor, game controllers, then key mapping or keyboard
        // translation, and finally combo and status detection, which runs only while a game is
        // playing. Exceptions are logged and the key is reported as consumed.
        try {
            if (getActivity() == null) {
                return false;
            }

            // ignore virtual hard keys
            if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
                return false;
            }
            // Volume keys change local volume and still continue through the rest of the pipeline.
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                VolumeManager.getInstance(getActivity()).lowerVolume();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                VolumeManager.getInstance(getActivity()).raiseVolume();
            }

            if (mMouseEventProcessor.onKeyDown(event)) {
                return true;
            }

            // 手柄按键先交给手柄处理，未处理的按键再按键盘处理
            boolean eventIsFromGameController = ControllerHelper.isGameController(event.getDevice());
            boolean handledByGameController = false;
            if (eventIsFromGameController) {
                if (DataCenter.getInstance().getSdkConfig().rawGamepadMode) {
                    handledByGameController = InputManager2.getInstance().handleRawKeyDown(event);
                } else {
                    handledByGameController = InputManager2.getInstance().handleKeyDown(event);
                }
            }

            if (!handledByGameController) {
                // 游戏过程中，映射脚本模拟键盘操作
                if (DataCenter.getInstance().getSdkConfig().inputDisabled) {
                    return true;
                }
                // A key with a mapping entry sends the mapped action instead of a keyboard event.
                GamePadAllEntity.KeyMapBean.MapListBean bean = InputManager2.getInstance().findKeyMapping(event.getKeyCode());

                if (bean != null) {
                    // 游戏过程中，映射脚本模拟键盘操作,按下事件
                    InputManager2.getInstance().sendKeyMapping(bean, true);
                } else {
                    int translated;

                    // Keyboard mode 2 sends the raw Android key code and skips translation, the
                    // special-key combos and the grab check.
                    if (DataCenter.getInstance().getSdkConfig().getKeyboardMode() == 2) {
                        translated = event.getKeyCode();
                    } else {
                        // Try to get the scan code and then virtual key if scan code was not found
                        translated = KeyboardTranslator.toScanCode(event.getKeyCode());
                        // A result of 0 means no translation; scan codes are tried first, then
                        // virtual keys, and keys with neither are left to the system.
                        if (translated == 0) {
                            translated = KeyboardTranslator.toVirtualKey(event.getKeyCode(), event);
                        }

                        if (translated == 0) {
                            return false;
                        }

                        // Let this method take duplicate key down events
                        if (handleSpecialKeys(event.getKeyCode(), true)) {
                            return true;
                        }

                        // Pass through keyboard input if we're not grabbing
                        if (!grabbedInput) {
                            return false;
                        }
                    }

                    // Send the caps lock and num lock state before the key down event
                    int metaState = event.getMetaState();
                    byte[] controlledState = ControlStreamCodec.encodeLockState(
                            (metaState & KeyEvent.META_CAPS_LOCK_ON) == KeyEvent.META_CAPS_LOCK_ON,
                            (metaState & KeyEvent.META_NUM_LOCK_ON) == KeyEvent.META_NUM_LOCK_ON);

                    if (controlledState != null) {
                        PlayerController.getInstance().getInputSender().sendControlData(controlledState);
                    }

                    // 3: key down
                    PlayerController.getInstance()
                            .getInputSender()
                            .keyboardEvent((short) translated, (byte) 3, getModifierState(event));
                }
            }
            // When no game is playing, the key has already been sent but is reported unhandled so
            // the system also sees it.
            if (!GameFlowManager.getInstance().isPlaying()) {
                return false;
            }

            // Back is consumed only from gamepads or joysticks, so the touch-screen back key still
            // works.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                int sources = event.getSource();
                // Consume the back key only when it comes from a gamepad or joystick
                return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                        || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
            }
            // Start held plus X reports a combo status; isStartKeyPress is cleared when Start goes
            // up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
                isStartKeyPress = true;
            }
            if (isStartKeyPress && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X) {
                PlayListenerHub.getInstance().dispatchStatus(
                        ErrorCode.STATUS_START_X,
                        0,
                        0,
                        0,
                        "START AND X PRESSDOWN");
            }
            // Alt held plus F12 or F10 report their own statuses; isAltPress is cleared on Alt up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                isAltPress = true;
            }
            if (isAltPress && event.getKeyCode() == KeyEvent.KEYCODE_F12) {
                PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_START_F12, 0, 0, 0, "START AND X PRESSDOWN");
            }
            if (isAltPress && event.getKeyCode() == KeyEvent.KEYCODE_F10) {
                PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_START_F10_ALT, 0, 0, 0, "START AND X PRESSDOWN");
            }
            startLastTime = event.getDownTime();
            isTouchUp = false;

            // Long-press timers are started once per hold and cancelled in handleKeyUp; if Start
            // stays down for MAX_START_TIME_OUT, the timer dispatches a timeout status.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
                if (!isDownStart) {
                    isDownStart = true;
                    startStartTimer();
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT) {
                if (!isDownSelect) {
                    isDownSelect = true;
                    startSelectTimer();
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_F8) {
                if (!isDownF8) {
                    isDownF8 = true;
                    PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_F8_DOWN, 0, 0, 0, "F8 PRESSDOWN");
                }
            }
            // The # key reports its status once per hold, guarded like F8.
            if (event.getKeyCode() == KeyEvent.KEYCODE_POUND) { // # 号
                if (!isDownPound) {
                    isDownPound = true;
                    PlayListenerHub.getInstance().dispatchStatus(2019, 0, 0, 0, "# PRESSDOWN");
                }
            }
            // Let the menu key pass through
            return event.getKeyCode() != KeyEvent.KEYCODE_MENU;
        } catch (Exception e) {
            // Failures are logged and the key is consumed so it is not handed to super.
            Logger.log(Log.ERROR, TAG, "handleKeyDown error: " + e.getMessage());
            return true;
        }
    }

    /***
     * 按键弹起
     */
    @Override
    public boolean handleKeyUp(KeyEvent event) {
        // Clears all four held flags on any key up, so releasing one key lets a still-held F8 or #
        // dispatch again on its next repeat.
        try {
            isTouchUp = true;
            isDownF8 = false;
            isDownPound = false;
            isDownStart = false;
            isDownSelect = false;

            // Long-press timers are cancelled before any early return, so a release always stops
            // them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT) {
                TimeoutManager.getInstance().cancelTimer(getSelectTimerID());
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
                TimeoutManager.getInstance().cancelTimer(getStartTimerID());
            }
            // Menu up is left for the system, matching handleKeyDown letting menu down pass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return false;
            }

            // ignore virtual hard keys
            if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
                return false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
                isStartKeyPress = false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                isAltPress = false;
            }

            if (mMouseEventProcessor.onKeyUp(event)) {
                return true;
            }

            // 手柄按键先交给手柄处理，未处理的按键再按键盘处理
            boolean eventIsFromGameController = ControllerHelper.isGameController(event.getDevice());
            boolean handledByGameController = false;
            if (eventIsFromGameController) {
                if (DataCenter.getInstance().getSdkConfig().rawGamepadMode) {
                    handledByGameController = InputManager2.getInstance().handleRawKeyUp(event);
                } else {
                    handledByGameController = InputManager2.getInstance().handleKeyUp(event);
                }
            }

            if (!handledByGameController) {
                // 游戏过程中，映射脚本模拟键盘操作
                if (DataCenter.getInstance().getSdkConfig().inputDisabled) {
                    return true;
                }
                GamePadAllEntity.KeyMapBean.MapListBean bean = InputManager2.getInstance().findKeyMapping(event.getKeyCode());

                if (bean != null) {
                    // 游戏过程中，映射脚本模拟键盘操作,抬起事件
                    InputManager2.getInstance().sendKeyMapping(bean, false);
                } else {
                    int translated;
                    // Mode 2 sends the raw key code as key up, without shift handling or combo
                    // checks.
                    if (DataCenter.getInstance().getSdkConfig().getKeyboardMode() == 2) {
                        translated = event.getKeyCode();
                        // 4: key up
                        PlayerController.getInstance()
                                .getInputSender()
                                .keyboardEvent((short) translated, (byte) 4, getModifierState(event));
                    } else {
                        // Try to get the scan code and then virtual key if scan code was not found
                        translated = KeyboardTranslator.toScanCode(event.getKeyCode());
                        if (translated == 0) {
                            translated = KeyboardTranslator.toVirtualKey(event.getKeyCode(), event);
                        }

                        if (translated == 0) {
                            return false;
                        }

                        // Let this method take duplicate key up events
                        if (handleSpecialKeys(event.getKeyCode(), false)) {
                            return true;
                        }

                        // Pass through keyboard input if we're not grabbing
                        if (!grabbedInput) {
                            return false;
                        }

                        // Keys that need shift on the remote side get the shift bit added, e.g. no
                        // modifiers held gives 0x00 | 0x01 = 0x01.
                        byte modifierState = getModifierState(event);

                        // Add shift for keys that need it
                        if (KeyboardTranslator.needsShift(event.getKeyCode())) {
                            modifierState |= 0x01;
                        }

                        // 4: key up
                        PlayerController.getInstance()
                                .getInputSender()
                                .keyboardEvent((short) translated, (byte) 4, modifierState);

                        // Transmit up events for a fake shift key to complete the combo
                        if (KeyboardTranslator.needsShift(event.getKeyCode())) {
                            PlayerController.getInstance()
                                    .getInputSender()
                                    .keyboardEvent(
                                            (short) 0x8010, (byte) 4, getModifierState(event));
                        }
                    }
                }
            }

            // Every key up that reaches this point is consumed, whether or not a game is playing.
            return true;
        } catch (Exception e) {
            Logger.log(Log.ERROR, TAG, "handleKeyUp error: " + e.getMessage());
            return true;
        }
    }

    /**
     * On API 26 and later, hiding requests pointer capture on the stream view's decor view and
     * routes captured events to handleMouseMotionEvent as captured input; showing releases it.
     * Older versions only log.
     */
    public void hideLocalMouse(boolean isHide) {
        if (isHide) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.log(9, TAG, "hide systemMouse");
                streamView.getDecorView().requestPointerCapture();
                streamView.getDecorView().setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                    @Override
                    public boolean onCapturedPointer(View view, MotionEvent event) {
                        handleMouseMotionEvent(event, true);
                        return true;
                    }
                });
                return;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                streamView.getDecorView().releasePointerCapture();
                return;
            }
        }
        Logger.log(9, TAG, "systemVersion is too low to support this function");
    }

    /**
     * INVISIBLE keeps the container's space in the layout while hiding it; nothing happens before
     * startGame creates the container.
     */
    public void hideParentView(boolean isHide) {
        if (container != null) {
            container.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void hideSystemUi(int delay) {
    }

    /**
     * Registers InputManager2 for input device added, removed and changed callbacks; a null
     * handler delivers them on the calling thread's looper. stopGame unregisters it.
     */
    public void initInputManger() {
        if (getActivity() == null) {
            return;
        }
        Logger.log(9, TAG, "register input device listener");
        InputManager iManager = (InputManager) this.getActivity().getSystemService(Context.INPUT_SERVICE);
        iManager.registerInputDeviceListener(InputManager2.getInstance(), null);

    }

    /**
     * prefConfig is read only in startGame, so calling this earlier passes null preferences.
     */
    public void initModule() {
        InputManager2.getInstance()
                .init(getActivity(), prefConfig);
    }

    public boolean isInfoShow() {
        if (streamInfoText != null && streamInfoText.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keyboard callback from the input capture provider; only keys with a scan code are sent, and
     * modifiers come from the tracked modifierFlags.
     */
    @Override
    public void keyboardEvent(boolean buttonDown, short keyCode) {
        short translated = KeyboardTranslator.toScanCode(keyCode);

        if (translated != 0) {
            // Check if Alt+Tab is being send to the host and grab the input
            // for ourselves immediately
            if (handleSpecialKeys(keyCode, buttonDown)) {
                return;
            }

            // 3: key down, 4: key up
            if (buttonDown) {
                PlayerController.getInstance()
                        .getInputSender()
                        .keyboardEvent(translated, (byte) 3, getModifierState());
            } else {
                PlayerController.getInstance()
                        .getInputSender()
                        .keyboardEvent(translated, (byte) 4, getModifierState());
            }
        }
    }

    /**
     * Accepts the same 1 to 5 numbering that handleMouseMotionEvent uses; any other index is
     * logged and dropped.
     */
    @Override
    public void mouseButtonEvent(int buttonIndex, boolean buttonDown) {
        byte button;

        switch (buttonIndex) {
            case 1:
                button = 1;
                break;
            case 2:
                button = 2;
                break;
            case 3:
                button = 3;
                break;
            case 4:
                button = 4;
                break;
            case 5:
                button = 5;
                break;
            default:
                Logger.log(Log.ERROR, TAG, "Unhandled button: " + buttonIndex);
                return;
        }

        if (buttonDown) {
            PlayerController.getInstance().getInputSender().mouseButtonDown(button);
        } else {
            PlayerController.getInstance().getInputSender().mouseButtonUp(button);
        }
    }

    /**
     * Deltas are narrowed to short; values outside its range wrap, e.g. 40000 becomes -25536.
     */
    @Override
    public void mouseMove(int deltaX, int deltaY) {
        PlayerController.getInstance()
                .getInputSender()
                .mouseMoveRelative((short) deltaX, (short) deltaY);
    }

    @Override
    public void mouseScroll(byte amount) {
        PlayerController.getInstance()
                .getInputSender()
                .mouseScroll(amount);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getActivity();
    }

    /**
     * Listener form used by the stream surface; onGenericMotionEvent below is for events sent to
     * this view and falls back to super when declined.
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        return handleMotionEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return handleMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    /**
     * Detects Start then R1 within 1000 ms to toggle the debug overlay, e.g. Start down at 5000
     * and R1 at 5600 gives 600 and toggles, while R1 at 6200 gives 1200 and does nothing. L1 down
     * keeps the armed state, Start up clears only isLBClicked, and any other key disarms. Every
     * key then goes through handleKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        long timeStart, timeEnd, timeDiff;

        if ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_BUTTON_START == keyCode)) {
            timeStart = event.getDownTime();
            startTime = timeStart;
            isLBClicked = true;
            isRBClicked = true;
        } else if ((KeyEvent.ACTION_UP == event.getAction()) && (KeyEvent.KEYCODE_BUTTON_START == keyCode)) {
            isLBClicked = false;
        } else if ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_BUTTON_L1 == keyCode)) {
            // L1 按下时保持 isRBClicked 不变
        } else if ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_BUTTON_R1 == keyCode)) {
            timeEnd = event.getDownTime();
            timeDiff = timeEnd - startTime;

            if (timeDiff > 1000) {
                isRBClicked = false;
            }

            if (isRBClicked) {
                isRBClicked = false;

                if (streamInfoText.getVisibility() != View.VISIBLE) {
                    streamInfoText.setVisibility(View.VISIBLE);
                } else {
                    streamInfoText.setVisibility(View.GONE);
                }
            }
        } else {
            isRBClicked = false;
        }
        return handleKeyDown(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.handleKeyUp(event) || super.onKeyUp(keyCode, event);
    }

    public void onResume() {
        if (!SDKManager.getInstance().isActive()) {
            return;
        }
    }

    public void onStop() {
        if (!SDKManager.getInstance().isActive()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        Logger.log(8, TAG, "stop");
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (!isViewStarted) {
            return;
        }
        // Hide the system UI again once any part of it becomes visible
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0)) {
            hideSystemUi(2000);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleMotionEvent(event);
    }

    /**
     * Unconsumed touches fall back to View's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleMotionEvent(event) || super.onTouchEvent(event);
    }

    /**
     * When hiding the local mouse is configured, pointer capture is requested again on every focus
     * change, gained or lost, on API 26 and later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && streamView != null && DataCenter.getInstance()
                .getSdkConfig()
                .isHideLocalMouse()) {
            hideLocalMouse(true);
        }
    }

    /**
     * Picks a display mode or refresh rate for the stream and returns the rate chosen, or 30
     * without an activity. The window attributes are applied before the aspect ratio is updated.
     */
    public float prepareDisplayForRendering() {
        if (getActivity() == null) {

            return 30;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        float displayRefreshRate;
        android.view.WindowManager.LayoutParams windowLayoutParams = getActivityWindow().getAttributes();
        int SDK_INT = Build.VERSION.SDK_INT;
        // On API 23 and later each mode is kept if its refresh rate is at least the best so far
        // and under 63 Hz and its size is at least the best so far and no wider than 4096. Unless
        // the stream is at least 3840 wide, only modes with the current resolution qualify; e.g.
        // at 1080x2400 and 60 Hz, a 90 Hz mode is rejected and the 60 Hz mode stays.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            // 使用新的刷新率
            Display.Mode bestMode = display.getMode();
            for (Display.Mode candidate : display.getSupportedModes()) {
                boolean refreshRateIsAcceptable;
                boolean resIsAcceptable;

                // The 63 Hz ceiling admits 60 Hz class modes and excludes 90 and 120 Hz ones.
                refreshRateIsAcceptable = candidate.getRefreshRate() >= bestMode.getRefreshRate() && candidate.getRefreshRate() < 63.0f;
                resIsAcceptable = candidate.getPhysicalWidth() >= bestMode.getPhysicalWidth() && candidate.getPhysicalHeight() >= bestMode.getPhysicalHeight() && candidate.getPhysicalWidth() <= 4096;

                Logger.log(Log.INFO, TAG, "Examining display mode: " + candidate.getPhysicalWidth() + "x" + candidate.getPhysicalHeight() + "x" + candidate.getRefreshRate());

                // Only 4K streams may switch to another resolution
                if ((DataCenter.getInstance().getStreamInfo().width >= 3840 || (display.getMode().getPhysicalWidth() == candidate.getPhysicalWidth() && display.getMode().getPhysicalHeight() == candidate.getPhysicalHeight()))
                        && refreshRateIsAcceptable && resIsAcceptable) {
                    bestMode = candidate;
                }
            }
            Logger.log(Log.INFO, TAG, "AndroidM Selected display mode: " + bestMode.getPhysicalWidth() + "x" + bestMode.getPhysicalHeight() + "x" + bestMode.getRefreshRate());
            windowLayoutParams.preferredDisplayModeId = bestMode.getModeId();
            displayRefreshRate = bestMode.getRefreshRate();

        } else if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and 22 the highest supported rate under 63 Hz is chosen, e.g. from 50, 60
            // and 90 it picks 60.
            displayRefreshRate = display.getRefreshRate();

            for (float refreshRate : display.getSupportedRefreshRates()) {
                if (refreshRate > displayRefreshRate && refreshRate < 63.0f) {
                    Logger.log(Log.INFO, TAG, "Examining refresh rate: " + refreshRate);
                    displayRefreshRate = refreshRate;
                }
            }
            Logger.log(8, TAG, "AndroidL,Selected refresh rate: " + displayRefreshRate);
            windowLayoutParams.preferredRefreshRate = displayRefreshRate;
        } else {
            displayRefreshRate = display.getRefreshRate();
            Logger.log(8, TAG, "Android4.4,Selected refresh rate: " + displayRefreshRate);
        }

        // Apply the display mode change
        getActivityWindow().setAttributes(windowLayoutParams);

        updateAspectRatio();
        return displayRefreshRate;
    }

    /**
     * Order matters: the aspect ratio is updated before the scale type is recomputed, and the
     * player controller is told last.
     */
    public void rotate() {
        updateAspectRatio();
        updateFullScreenMode();
        PlayerController.getInstance().onRotate();
    }

    public void sendDownUpKeyEvents(int keyCode, int addModifierFlag, float offsetX, float offsetY, float modifierFlag, float translated) {
    }

    /**
     * Must be called before startGame; stopGame clears it.
     */
    public void setAppActivity(Activity activity) {
        this.mAppActivity = activity;
    }

    /**
     * The listener is stored in PlayListenerHub, which is where fullLandScape and
     * updateFullScreenMode look it up.
     */
    public void setOnChannelListener(OnChannelListener listener) {
        PlayListenerHub.getInstance().setChannelListener(listener);
    }

    public void showInfo(boolean b) {
        isShowInfo = b;
        if (null != streamInfoText) {
            streamInfoText.setVisibility(isShowInfo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * While the mask is shown the touch dispatcher is disabled; stopGame calls this with true.
     */
    public void showMask(boolean showMask) {
        if (mTouchDispatcher == null) {
            return;
        }

        mTouchDispatcher.setEnabled(!showMask);
    }

    /**
     * Builds the stream UI once per start: window flags, preferences, key registration, stream
     * view and dispatcher, overlay, container, placeholder replacement, listeners, input capture,
     * debug timer, player surface, optional USB driver binding and audio focus. Returns early if
     * already started or the activity has no decor view.
     */
    public void startGame() {
        if (isViewStarted) {
            return;
        }
        if (getActivityDecorView() == null) {
            return;
        }
        OrientationManager.getInstance().start();
        isViewStarted = true;
        SDKManager.getInstance().setVibrate(DataCenter.getInstance().getUserConfig().vibrate);
        ThreadPools.uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (getActivityWindow() != null) {
                    getActivityWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        // The positive-size check keeps a missing stream size from producing a division by zero.
        if (DataCenter.getInstance().getStreamInfo().width > 0 && DataCenter.getInstance().getStreamInfo().height > 0) {
            mAspectRatio = (double) DataCenter.getInstance().getStreamInfo().width / DataCenter.getInstance().getStreamInfo().height;
            Logger.log(8, TAG, "display aspectratio " + mAspectRatio);
        }

        prefConfig = PlayPreferences.readPreferences(getActivity());
        KeyEventManager.getInstance().register(this);
        FrameLayout.LayoutParams rendererParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams infoParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParam.gravity = Gravity.CENTER_VERTICAL;
        // Left margin in pixels for the overlay text.
        infoParam.leftMargin = 144;


        // The stream view and its touch dispatcher are created together once; later starts reuse
        // both.
        if (streamView == null) {
            streamView = AdapterProvider.createStreamView(getActivity());
            mTouchDispatcher = TouchDispatcherFactory.create(getContext());
            ((View) streamView).setLayoutParams(rendererParam);
            streamView.setTouchEventDispatcher(mTouchDispatcher);
        }
        if (streamInfoText == null) {
            streamInfoText = new TextView(getActivity());
            streamInfoText.setTag("streamInfoText");
        }
        streamInfoText.setTextSize(8);
        streamInfoText.setTextColor(Color.WHITE);
        streamInfoText.setBackgroundColor(0x55000000);
        streamInfoText.setLayoutParams(infoParam);

        rendererParam.gravity = Gravity.CENTER;
        // The container is built once; each child is removed from any previous parent first, since
        // addView throws for a view that already has a parent.
        if (container == null) {
            container = new FrameLayout(getActivity());
            container.setTag("container");
            container.setLayoutParams(rendererParam);
            container.setBackgroundColor(Color.BLACK);
            // Add the video element to the parent frame.
            View streamView = (View) this.streamView;
            if (streamView.getParent() != null) {
                ((ViewGroup) streamView.getParent()).removeView(streamView);
            }
            container.addView((View) this.streamView);
            if (streamInfoText.getParent() != null) {
                ((ViewGroup) streamInfoText.getParent()).removeView(streamInfoText);
            }
            container.addView(streamInfoText);
        }

        if (!isShowInfo) {
            streamInfoText.setVisibility(View.GONE);
        } else {
            streamInfoText.setVisibility(View.VISIBLE);
        }

        // Every LightPlayView found in the decor tree is replaced in place: the container takes
        // its index, the float layout is appended to the same parent, and the original is hidden.
        // Its layout params and width over height are captured for fullLandScape.
        List<View> mViews = getAllChildViews(getActivityDecorView());

        if (mViews != null) {
            for (View view : mViews) {
                if (view instanceof LightPlayView) {
                    ViewGroup vg = (ViewGroup) view.getParent();
                    int index = vg.indexOfChild(view);
                    layoutParams = view.getLayoutParams();
                    // E.g. a 1080x608 placeholder gives 1080 / 608 ≈ 1.78.
                    portraitDes = (double) view.getWidth() / (double) view.getHeight();
                    container.setLayoutParams(layoutParams);

                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                    vg.addView(container, index);

                    floatLayout = new RelativeLayout(getActivity());
                    floatLayout.setLayoutParams(layoutParams);
                    floatLayout.setTag("float");
                    FloatInputManager.getInstance().attach(getActivity(), floatLayout);

                    vg.addView(floatLayout);
                    // Inside a RelativeLayout the placeholder is only made INVISIBLE, which keeps
                    // its bounds for siblings placed relative to it; elsewhere it is removed from
                    // layout with GONE.
                    if (vg instanceof RelativeLayout) {
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The stream view is initialized before the listeners and callbacks are attached; the
        // touch dispatcher is set again here for a reused view.
        streamView.init();
        ((View) streamView).setOnGenericMotionListener(this);
        ((View) streamView).setOnTouchListener(this);
        streamView.setInputCallbacks(this);
        streamView.setTouchEventDispatcher(mTouchDispatcher);

        // Created after the callbacks are wired; toggleGrab and stopGame both use this provider.
        inputCaptureProvider = InputCaptureManager.getInputCaptureProvider(getActivity(), this);

        // Sustained performance mode exists from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivityWindow().setSustainedPerformanceMode(true);
        }

        initDebugInfoTimer();
        PlayerController.getInstance().setSurfaceView((SurfaceView) streamView);
        // The USB driver service is bound only when enabled in the SDK config and an activity is
        // attached; stopGame unbinds it.
        if (DataCenter.getInstance().getSdkConfig().usbDriverEnabled) {
            if (mAppActivity != null) {
                Intent i = new Intent(mAppActivity, UsbDriverService.class);
                mAppActivity.bindService(i, usbDriverServiceConnection, Context.BIND_AUTO_CREATE);
                Logger.log(9, TAG, "start usb driver service");
            }
        }
        mLightAudioManager = AudioFocusManager.getInstance(getContext());
        mLightAudioManager.requestFocus();
    }

    /**
     * Fires once after MAX_SELECT_TIME_OUT unless handleKeyUp cancels it with the same id.
     */
    public void startSelectTimer() {
        TimeoutManager.getInstance().startTimer(getSelectTimerID(), MAX_SELECT_TIME_OUT, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerId, long reMainTime) {
                PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_LONG_SELECT, 0, 0, 0, "Select BUTTON  time out");
            }
        });
    }

    /**
     * Fires once after MAX_START_TIME_OUT unless handleKeyUp cancels it with the same id.
     */
    public void startStartTimer() {
        TimeoutManager.getInstance().startTimer(getStartTimerID(), MAX_START_TIME_OUT, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerId, long reMainTime) {
                PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_START_BUTTON_TIMEOUT, 0, 0, 0, "Start BUTTON 3s time out");
            }
        });
    }

    /**
     * The USB service is unbound even when the view never started; the rest runs once per start.
     * Order: mask and input listeners go first, then timers and the screen flag, then capture is
     * disabled before touches are cleaned and the provider destroyed, and the activity is dropped
     * last.
     */
    public void stopGame() {
        if (DataCenter.getInstance().getSdkConfig().usbDriverEnabled) {
            if (mAppActivity != null && isConnect) {
                mAppActivity.unbindService(usbDriverServiceConnection);
                Logger.log(9, TAG, "stop usb driver service");
            }
        }
        if (!isViewStarted) {
            return;
        }
        isViewStarted = false;
        Logger.log(Log.WARN, TAG, "stopGame");
        showMask(true);
        Logger.log(9, TAG, "unregister input device listener");
        InputManager iManager = (InputManager) this.getActivity().getSystemService(Context.INPUT_SERVICE);
        iManager.unregisterInputDeviceListener(InputManager2.getInstance());

        TimeoutManager.getInstance().cancelTimer(TimeoutConfig.DEBUG_INFO_TIMER_ID);
        ThreadPools.uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (getActivityWindow() != null) {
                    getActivityWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        // Ungrab input
        if (inputCaptureProvider != null) {
            inputCaptureProvider.disableCapture();
        }
        if (DataCenter.getInstance().getSdkConfig().cleanTouchOnStop) {
            cleanTouch();
        }

        if (inputCaptureProvider != null) {
            inputCaptureProvider.destroy();
        }
        KeyEventManager.getInstance().unregister();
        if (mLightAudioManager != null){
            mLightAudioManager.abandonFocus();
        }
        mAppActivity = null;
    }

    /**
     * Recomputes the stream's scaling from the current container size and the full-screen flag,
     * then notifies the channel listener when one is set.
     */
    public void updateFullScreenMode() {
        if (getActivity() == null) {
            return;
        }
        if (streamView == null) {
            return;
        }
        streamView.updateScaleType(DataCenter.getInstance().getStreamInfo().fullScreen, container.getWidth(), container.getHeight());

        if (PlayListenerHub.getInstance().getChannelListener() != null) {
            PlayListenerHub.getInstance().getChannelListener().onFullScreen(DataCenter.getInstance().getStreamInfo().fullScreen);
        }
    }

    /**
     * Skips until the stream view exists and has a size. Relative moves are scaled by stream size
     * over screen size, e.g. a 1920 stream on a 2400 screen gives 0.8. At a horizontal edge a
     * horizontal delta of 10 is doubled to 20, raised to 50 and sent as 40; away from the edges
     * the same delta is sent as 8.
     */
    public void updateMousePosition(float viewMouseX, float viewMouseY, float deltaX, float deltaY, boolean isRelatived) {
        if (streamView == null || ((View) streamView).getWidth() == 0 || ((View) streamView).getHeight() == 0) {
            Logger.warn(TAG, "streamView null");
            return;
        }

        if (isRelatived) {
            double deviceVideoStreamRatio = (double) DataCenter.getInstance().getStreamInfo().width
                    / DeviceUtils2.getScreenWidth(DataCenter.getInstance().getSdkConfig().context);
            double streamHeightRatio = (double) DataCenter.getInstance().getStreamInfo().height
                    / DeviceUtils2.getScreenHeight(DataCenter.getInstance().getSdkConfig().context);
            // Horizontal moves are doubled and kept at 50 or more
            if (deltaX != 0) {
                this.deltaX = 2 * deltaX;
                if (this.deltaX > 0 && this.deltaX < 50) {
                    this.deltaX = 50;
                } else if (this.deltaX < 0 && this.deltaX > -50) {
                    this.deltaX = -50;
                }
            }

            if (deltaY != 0) {
                this.deltaY = 2 * deltaY;
            }
            // At a horizontal edge the doubled X delta is sent, at a vertical edge the doubled Y
            // delta; a pointer at both edges takes the horizontal branch.
            if (DeviceUtils2.isAtHorizontalEdge((int) viewMouseX, DataCenter.getInstance().getSdkConfig().context)) {
                PlayerController.getInstance()
                        .getInputSender()
                        .mouseMoveRelative(
                                (short) (this.deltaX * deviceVideoStreamRatio),
                                (short) (deltaY * streamHeightRatio));
            } else if (DeviceUtils2.isAtVerticalEdge((int) viewMouseY, DataCenter.getInstance().getSdkConfig().context)) {
                PlayerController.getInstance()
                        .getInputSender()
                        .mouseMoveRelative(
                                (short) (deltaX * deviceVideoStreamRatio),
                                (short) (this.deltaY * streamHeightRatio));
            } else {
                PlayerController.getInstance()
                        .getInputSender()
                        .mouseMoveRelative(
                                (short) (deltaX * deviceVideoStreamRatio),
                                (short) (deltaY * streamHeightRatio));
            }
        } else {
            // 转换为0~65535
            short streamX = (short) Math.round((float) MOUSE_COEFFICIENT * deltaX / ((View) streamView).getWidth());
            short streamY = (short) Math.round((float) MOUSE_COEFFICIENT * deltaY / ((View) streamView).getHeight());
            PlayerController.getInstance()
                    .getInputSender()
                    .mouseMoveAbsolute(streamX, streamY);
        }
    }

}
