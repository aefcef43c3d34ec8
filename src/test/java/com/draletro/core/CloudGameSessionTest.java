package com.draletro.core;

import static com.hpplay.happyplay.AppUnderTest.find;
import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cloudgame.server.LocalGameServer;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.utils.FileUtils;
import com.limelight.lightstream.StreamEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** What one game session sends, as an app plays it: its launch, session id, mouse input, stall and quality reports. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameSessionTest {
    private LocalGameServer server;
    private Activity activity;
    private final ILightPlay play = APIFactory.createILightPlay();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalGameServer();
        System.setProperty("vendor.server.url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileUtils.writeToFile("{\"ret\":{\"code\":0},\"body\":{\"address\":[{\"accessKey\":\"app-key\",\"isUnion\":true,"
                + "\"union_url\":\"127.0.0.1:" + server.httpPort() + "\"}]}}", FileUtils.getConfigPath(activity), false);
        play.init(activity, "app", "app-key", "biz", "user-token", "user-1", false);
        play.setOnErrorListener((code, value, msg) -> errors.add(code));
    }

    @After
    public void tearDown() {
        QualityReportDataCenter.getInstance().getConfig().PLATFORM_SYSTEM_ENABLED = 0;
        if (SDKManager.getInstance().isActive()) {
            SDKManager.getInstance().release();
        }
        server.close();
        System.clearProperty("vendor.server.url");
    }

    private void prepare() {
        AtomicBoolean prepared = new AtomicBoolean();
        play.setOnPreparedListener(() -> prepared.set(true));
        play.prepare("1001");
        idleUntil(prepared::get);
    }

    /** Prepares and starts a game in a LightPlayView; returns the stream's view. */
    private SurfaceView playing() {
        prepare();
        FrameLayout root = new FrameLayout(activity);
        LightPlayView view = new LightPlayView(activity);
        root.addView(view);
        activity.setContentView(root);
        play.startPlay(view, activity);
        idleUntil(() -> GameFlowManager.getInstance().isPlaying());
        return find(root, SurfaceView.class);
    }

    /** The bodies of the packets of this type the host got. */
    private List<ByteBuffer> hostGot(int type) {
        List<ByteBuffer> got = new ArrayList<>();
        for (byte[] p : server.streamPackets()) {
            ByteBuffer b = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getShort(0) == type) {
                got.add((ByteBuffer) b.position(4));
            }
        }
        return got;
    }

    /** Whether the host got a mouse message (an input packet) of this code and, when >= 0, this value. */
    private boolean hostGotMouse(int code, int value) {
        for (ByteBuffer b : hostGot(0x0300)) {
            if (b.get(4) == code && (value < 0 || b.get(5) == value)) {
                return true;
            }
        }
        return false;
    }

    private static MotionEvent mouse(int action, int buttons, float wheel) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = 40;
        c.y = 30;
        c.setAxisValue(MotionEvent.AXIS_VSCROLL, wheel);
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{p}, new MotionEvent.PointerCoords[]{c},
                0, buttons, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void aPrepareSendsOneLaunchRequest() {
        prepare();
        assertEquals(1, server.accCommands().stream().filter(c -> c == 7).count());
    }

    @Test
    public void gameIdZeroIsRefused() {
        play.prepare("0");
        idleUntil(() -> errors.contains(1007));
        assertEquals(GameFlowState.init, GameFlowManager.getInstance().getState());
        assertFalse(server.requests().contains("POST /v1/union/apply"));
    }

    @Test
    public void theUnionApplyCarriesTheSessionIdTheHostGets() throws Exception {
        playing();
        String started = StandardCharsets.UTF_8.decode(hostGot(StreamEngine.TYPE_START).get(0)).toString();
        assertFalse(started.isEmpty());
        assertEquals(started, new JSONObject(server.body("/v1/union/apply")).getString("session_id"));
    }

    @Test
    public void mouseHoverWheelAndRightClickReachTheHost() {
        SurfaceView stream = playing();
        stream.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_MOVE, 0, 0));
        idleUntil(() -> hostGotMouse(3, -1));
        stream.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL, 0, 1));
        idleUntil(() -> hostGotMouse(10, 1));
        stream.dispatchTouchEvent(mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_SECONDARY, 0));
        idleUntil(() -> hostGotMouse(4, 3));
        assertFalse(hostGotMouse(4, 1));
    }

    @Test
    public void aStallAfterTheFramesStopIsReported() {
        List<Long> stalls = new CopyOnWriteArrayList<>();
        play.setOnCatonListener(stalls::add);
        playing();
        idleUntil(() -> !stalls.isEmpty());
        assertEquals(200L, (long) stalls.get(0));
    }

    @Test
    public void probesAndPlatformReportsKeepTheConfiguredIntervals() throws Exception {
        QualityReportConfigInfo config = QualityReportDataCenter.getInstance().getConfig();
        config.PLATFORM_SYSTEM_ENABLED = 1;
        config.PLATFORM_REPORT_FREQ_SEC = 60;
        config.PLATFORM_IP_WHITE_LIST = ".*";
        config.PLATFORM_REPORT_URL = server.url() + "/v1/quality/platform";
        config.RTT_PING_INTERVAL_MS = 500;
        config.RTT_PING_TIMOUT_MS = 1000;
        playing();
        play.onResume();
        Thread.sleep(300);
        assertEquals(0, hostGot(ControlStreamCodec.TYPE_PROBE).size());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        idleUntil(() -> hostGot(ControlStreamCodec.TYPE_PROBE).size() == 1);
        Thread.sleep(300);
        assertEquals(1, hostGot(ControlStreamCodec.TYPE_PROBE).size());
        assertFalse(server.requests().contains("POST /v1/quality/platform"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        idleUntil(() -> server.requests().contains("POST /v1/quality/platform"));
    }
}
