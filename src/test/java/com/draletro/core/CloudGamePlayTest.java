/*
 * Drives the SDK end to end under Robolectric as an embedding app would, against a LocalGameServer
 * that records HTTP requests, ACC commands and stream packets. Each test works the public
 * ILightPlay API and then asserts on what the server received or what the app's listeners were
 * told. setUp points the vendor.server.url property at the server, builds an activity, writes a
 * client config whose URLs all name the server's HTTP port, and snapshots the process-wide quality
 * config; tearDown undoes each of these. The helpers chain init, then prepared, then playing.
 * Probe and platform-report tests move the shadowed system clock by hand, so probes and reports
 * fire only when a test advances it.
 */
package com.draletro.core;

import static com.hpplay.happyplay.AppUnderTest.find;
import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cloudgame.server.LocalGameServer;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.common.log.Logger;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.qualityReport.QualityCollector;
import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The library as an embedding app uses it: ILightPlay init, prepare, startPlay with a
 * LightPlayView in an activity, play, release, against the stand-in game servers on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGamePlayTest {
    /**
     * Created fresh in setUp and closed in tearDown, so recorded requests and packets never carry
     * over between tests.
     */
    private LocalGameServer server;
    private Activity activity;
    /** The process-wide quality config's values before the test, which a test may change. */
    private final QualityReportConfigInfo quality = QualityReportDataCenter.getInstance().getConfig();
    /**
     * Keyed by every public field of the config class, since getFields returns only public ones.
     */
    private final Map<Field, Object> qualityBefore = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalGameServer();
        // Cleared in tearDown, so each test's server address applies only to that test.
        System.setProperty("vendor.server.url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default config has isUnion true, which is why the plain prepare path posts
        // /v1/union/apply.
        writeConfig("app-key", true);
        // Taken after the config file is written and before any test body runs, so it holds the
        // values the test started with.
        for (Field f : QualityReportConfigInfo.class.getFields()) {
            qualityBefore.put(f, f.get(quality));
        }
    }

    /** The client config this app was given: its access key and servers (here: this machine). */
    private void writeConfig(String accessKey, boolean union) {
        String host = "127.0.0.1:" + server.httpPort();
        // The access key is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        FileUtils.writeToFile("{\"ret\":{\"code\":0},\"body\":{\"address\":[{\"accessKey\":\"" + accessKey + "\","
                + "\"accessSecret\":\"secret\",\"appId\":\"app\",\"bizId\":\"biz\",\"isUnion\":" + union + ","
                + "\"union_url\":\"" + host + "\",\"log_url\":\"http://" + host + "/v1/logger\","
                + "\"water_url\":\"http://" + host + "/v1/client/report\"}]}}", FileUtils.getConfigPath(activity), false);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the quality fields first, so a release below sees the original config rather
        // than a test's probe and report settings.
        for (Map.Entry<Field, Object> e : qualityBefore.entrySet()) {
            e.getKey().set(quality, e.getValue());
        }
        // The adapter lives in the static Logger, so a test's blocking adapter would otherwise
        // keep receiving every later test's log lines.
        Logger.setLogAdapter(null);
        // Guarded because several tests release the SDK themselves, or end through an error that
        // releases it.
        if (SDKManager.getInstance().isActive()) {
            SDKManager.getInstance().release();
        }
        server.close();
        System.clearProperty("vendor.server.url");
    }

    /**
     * The packet type is the first two bytes, little-endian; getShort is signed, so a type above
     * 0x7FFF would come back negative and never equal a positive constant.
     */
    private static int type(byte[] packet) {
        return ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /** Whether the host got a packet of this type whose body begins with these bytes. */
    private boolean hostGot(int type, int... body) {
        // Example: hostGot(0x0300, 'k') matches a packet starting 00 03 whose fifth byte is 107.
        return !packets(type, body).isEmpty();
    }

    /** The packets of this type the host got whose body begins with these bytes. */
    private List<byte[]> packets(int type, int... body) {
        List<byte[]> got = new ArrayList<>();
        // The label lets the inner byte loop skip straight to the next packet on the first
        // mismatch.
        next:
        for (byte[] p : server.streamPackets()) {
            // The length check comes first so reading body bytes at offset 4 cannot run past a
            // short packet.
            if (type(p) != type || p.length < 4 + body.length) {
                continue;
            }
            for (int i = 0; i < body.length; i++) {
                // A Java byte is sign-extended here, so expected values above 127 would never
                // match.
                if (p[4 + i] != body[i]) {
                    continue next;
                }
            }
            got.add(p);
        }
        return got;
    }

    /** The activity's layout: a LightPlayView in a FrameLayout. */
    private LightPlayView showView(FrameLayout root) {
        LightPlayView view = new LightPlayView(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is added to root before root becomes the content view, so it is attached to the
        // activity's window when the SDK gets it.
        activity.setContentView(root);
        return view;
    }

    /** Inits the SDK as the app does; its error and released listeners write to told. */
    private ILightPlay init(List<String> told) {
        ILightPlay play = APIFactory.createILightPlay();
        play.init(activity, "app", "app-key", "biz", "user-token", "user-1", false);
        // Both listeners write "code/value" strings, which tests compare verbatim, e.g. "released
        // 0/100006".
        play.setOnErrorListener((code, value, msg) -> told.add("error " + code + "/" + value));
        play.setOnReleasedListener((code, value, isError, msg) -> told.add("released " + code + "/" + value));
        return play;
    }

    /** Inits and prepares a game as the app does, until the app is told it may start. */
    private ILightPlay prepared(List<String> told) {
        ILightPlay play = init(told);
        AtomicBoolean prepared = new AtomicBoolean();
        play.setOnPreparedListener(() -> prepared.set(true));
        play.prepare("1001");
        // Blocks the test until the prepared callback has run, so callers can start play at once.
        idleUntil(prepared::get);
        return play;
    }

    /** Starts the prepared game in the activity's LightPlayView until it plays; returns the stream's view. */
    private SurfaceView playing(ILightPlay play) {
        FrameLayout root = new FrameLayout(activity);
        play.startPlay(showView(root), activity);
        idleUntil(() -> GameFlowManager.getInstance().isPlaying());
        // The SurfaceView is looked up under root rather than taken from the LightPlayView, since
        // the tests only need that it exists somewhere in the layout.
        return find(root, SurfaceView.class);
    }

    /**
     * Builds a one-pointer mouse event at (40, 30) with the given action, button state and
     * vertical scroll; the obtain arguments after the coords are meta state 0, buttons, precision
     * 1 and 1, device 0, edge flags 0, mouse source, flags 0.
     */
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
    public void playsAGameInALightPlayView() {
        FrameLayout root = new FrameLayout(activity);
        LightPlayView view = showView(root);

        List<String> told = new CopyOnWriteArrayList<>();
        ILightPlay play = init(told);
        AtomicBoolean prepared = new AtomicBoolean();
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        play.setOnPreparedListener(() -> prepared.set(true));
        play.setOnStatusListener((status, v1, v2, v3, msg) -> statuses.add(status));

        // Area, then the ACC server allocates the game: the app is told it may start.
        play.prepare("1001");
        idleUntil(prepared::get);
        // After prepared fires the flow waits for the app's startPlay rather than starting on its
        // own.
        assertEquals(GameFlowState.waitingStartGame, GameFlowManager.getInstance().getState());
        assertTrue(server.requests().contains("POST /v1/union/apply"));
        assertTrue(server.accCommands().contains(7));
        assertTrue(statuses.contains(2004));
        assertEquals(4, play.getMaxTotalVPad());
        assertEquals("charge-1", play.getChargeId());

        // Streaming: the host's launch, the stream connection, first frames and its render notice.
        play.startPlay(view, activity);
        idleUntil(() -> GameFlowManager.getInstance().isPlaying());
        assertTrue(server.requests().contains("POST /launch"));
        assertNotNull(find(root, SurfaceView.class));
        // The LightPlayView itself is hidden once the stream's surface is in the layout.
        assertEquals(View.GONE, view.getVisibility());
        idleUntil(() -> statuses.contains(2001));

        // The app's game data and the keys of the view go to the game.
        play.sendGameData(new byte[]{1, 2});
        view.handleKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // Only the first body byte is compared: 1 is the first byte of the game data sent, and 'k'
        // is checked for the A key.
        idleUntil(() -> hostGot(0x0301, 1) && hostGot(0x0300, 'k'));

        // isActive and the flow state change before release returns; the HTTP release and the
        // released callback arrive later, hence the waits.
        play.release();
        assertFalse(SDKManager.getInstance().isActive());
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());
        idleUntil(() -> server.requests().contains("POST /v1/union/release"));
        idleUntil(() -> told.contains("released 0/100006"));
    }

    @Test
    public void theUnionApplyCarriesTheUserAndTheSessionIdTheHostGets() throws Exception {
        playing(prepared(new ArrayList<>()));
        // The session id is the body of the first start packet, after its four-byte header.
        byte[] start = packets(StreamEngine.TYPE_START).get(0);
        String started = new String(start, 4, start.length - 4, StandardCharsets.UTF_8);
        assertFalse(started.isEmpty());
        JSONObject apply = new JSONObject(server.body("/v1/union/apply"));
        assertEquals(started, apply.getString("session_id"));
        assertEquals("user-1", apply.getString("uuid"));
        assertEquals("user-token", apply.getString("utoken"));
    }

    @Test
    public void aPadsReportReachesTheAppWithItsErrorCode() {
        List<String> told = new CopyOnWriteArrayList<>();
        init(told);
        // The first argument reaches the app as the value and the second as the code, giving
        // "error 1005/990001".
        APIFactory.getIGamePadBridgeService().reportWater(990001, 1005, false, "pad lost");
        idleUntil(() -> told.contains("error 1005/990001"));
    }

    @Test
    public void mouseHoverWheelRightAndBackClicksReachTheHost() {
        SurfaceView stream = playing(prepared(new ArrayList<>()));
        // The expected first body bytes follow from the actions: hover gives 3, scroll gives 10
        // then the wheel amount 1, a button press gives 4 then the button number.
        stream.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_MOVE, 0, 0));
        idleUntil(() -> hostGot(0x0300, 3));
        stream.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL, 0, 1));
        idleUntil(() -> hostGot(0x0300, 10, 1));
        stream.dispatchTouchEvent(mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_SECONDARY, 0));
        idleUntil(() -> hostGot(0x0300, 4, 3));
        // The right button must reach the host as button 3, never as the left button 1.
        assertFalse(hostGot(0x0300, 4, 1));
        // the back button is the host's button 4, not a second right-click
        stream.dispatchTouchEvent(mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_BACK, 0));
        idleUntil(() -> hostGot(0x0300, 4, 4));
        // The second event still holds the secondary button, but exactly one press of button 3 may
        // have been sent.
        assertEquals(1, packets(0x0300, 4, 3).size());
    }

    @Test
    public void aFocusChangeBeforeThePlayWithTheMouseHiddenIsHarmless() {
        ILightPlay play = init(new ArrayList<>());
        play.hideSystemMouse(true);
        // There is no assertion; the test passes if the focus change throws nothing before play
        // has started.
        showView(new FrameLayout(activity)).dispatchWindowFocusChanged(true);
    }

    private long launches() {
        // Counts every launch request rather than checking contains, because the test tells one
        // launch from two.
        return server.requests().stream().filter("POST /launch"::equals).count();
    }

    @Test
    public void aResumeWithoutNetworkIsRefusedAndOneOnceItIsBackRelaunches() {
        ILightPlay play = prepared(new ArrayList<>());
        playing(play);
        ShadowConnectivityManager net = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Saved before it is cleared so the same network can be restored below.
        NetworkInfo wifi = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        play.resumeStream();
        // A single idle pass is used instead of a wait, because nothing is expected to happen
        // while the network is missing.
        shadowOf(Looper.getMainLooper()).idle();
        // The one launch is the original from playing; the refused resume must not add another.
        assertEquals(1, launches());
        net.setActiveNetworkInfo(wifi);
        play.resumeStream();
        idleUntil(() -> launches() == 2);
    }

    @Test
    public void aStallAfterTheFramesStopIsReported() {
        List<Long> stalls = new CopyOnWriteArrayList<>();
        ILightPlay play = prepared(new ArrayList<>());
        play.setOnCatonListener(stalls::add);
        playing(play);
        idleUntil(() -> !stalls.isEmpty());
        // The first stall the app hears must be 200.
        assertEquals(200L, (long) stalls.get(0));
    }

    /** The platform report on, and a game playing. */
    private void playingWithPlatformReports(int probeTimeoutMs) {
        platformReportsOn(probeTimeoutMs);
        ILightPlay play = prepared(new ArrayList<>());
        playing(play);
        // Called after play has begun, in the order an app's activity would resume.
        play.onResume();
    }

    /** The platform report on: probes every 500 ms, a report every 60 s. */
    private void platformReportsOn(int probeTimeoutMs) {
        // These assignments go to the shared config object and are undone in tearDown from the
        // snapshot.
        quality.PLATFORM_SYSTEM_ENABLED = 1;
        quality.PLATFORM_REPORT_FREQ_SEC = 60;
        quality.PLATFORM_IP_WHITE_LIST = ".*";
        quality.PLATFORM_REPORT_URL = server.url() + "/v1/quality/platform";
        quality.RTT_PING_INTERVAL_MS = 500;
        quality.RTT_PING_TIMOUT_MS = probeTimeoutMs;
    }

    /** Advances the clock to the next probe; returns it as the host got it. */
    private byte[] nextProbe() {
        // The count taken before the clock moves is the index the new probe will have.
        int sent = packets(ControlStreamCodec.TYPE_PROBE).size();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Waits for exactly one new probe; if one clock step produced two, this wait would not
        // finish.
        idleUntil(() -> packets(ControlStreamCodec.TYPE_PROBE).size() == sent + 1);
        return packets(ControlStreamCodec.TYPE_PROBE).get(sent);
    }

    /** The host's echo of the next probe reaches the SDK rtt ms after it was sent. */
    private void echoProbe(int rtt) {
        // The probe's own bytes are fed back through the control stream handler as the host's
        // echo, after the clock moves by the wanted round trip.
        byte[] probe = nextProbe();
        ShadowSystemClock.advanceBy(Duration.ofMillis(rtt));
        ControlStreamManager.getInstance().getHandler().handleData(probe, probe.length);
    }

    @Test
    public void probesAndPlatformReportsKeepTheConfiguredIntervals() throws Exception {
        playingWithPlatformReports(1000);
        // Real time passes while the shadowed clock stands still, so no probe may appear until the
        // clock is advanced.
        Thread.sleep(300);
        assertEquals(0, packets(ControlStreamCodec.TYPE_PROBE).size());
        nextProbe();
        Thread.sleep(300);
        assertEquals(1, packets(ControlStreamCodec.TYPE_PROBE).size());
        // One 500 ms step must not trigger the 60 s platform report.
        assertFalse(server.requests().contains("POST /v1/quality/platform"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        idleUntil(() -> server.requests().contains("POST /v1/quality/platform"));
    }

    /** The app plays with no view of its own (no-arg startPlay) and the system mouse hidden. */
    @Test
    public void aGameWithTheMouseHiddenPlaysAndProbesWithoutAView() {
        platformReportsOn(1000);
        ILightPlay play = prepared(new ArrayList<>());
        play.hideSystemMouse(true);
        play.startPlay();
        idleUntil(() -> GameFlowManager.getInstance().isPlaying());
        play.hideSystemMouse(true);
        nextProbe();
    }

    @Test
    public void aPlatformReportCarriesWhatItsIntervalRecorded() throws Exception {
        // With RTT_MIN_MS 60, only the 80 ms round trip counts as high, giving rtt_high_count 1.
        quality.RTT_MIN_MS = 60;
        quality.FPS_LOW_MIN_PERCENT = 50;
        quality.FPS_DROP_MIN_PERCENT = 30;
        quality.PLATFORM_VERSION = "v7";
        playingWithPlatformReports(300);
        // rtts 40 and 80 (their delays 20 and 40), then one lost (unanswered at the next probe);
        // seconds of 60 fps received in full, at 24 (low, and a drop), at 48.
        echoProbe(40);
        // rtt_arg is (40 + 80) / 2 = 60 and rtt_99 is 80; the delays of half each trip average (20
        // + 40) / 2 = 30 with a 99th of 40.
        echoProbe(80);
        // Of the four probes sent, the report is expected to count three sends and one loss.
        nextProbe();
        nextProbe();
        QualityCollector collector = QualityReportManager.getInstance().getCollector();
        // fps_total is 3 × 60 = 180 and fps_receive_total is 60 + 24 + 48 = 132; 24 is the only
        // second under 50 percent of 60 and the only one 30 percent or more below it, so both the
        // low and the drop counts are 1.
        collector.recordTimedSample(60, 60);
        collector.recordTimedSample(60, 24);
        collector.recordTimedSample(60, 48);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        idleUntil(() -> server.requests().contains("POST /v1/quality/platform"));
        JSONObject report = new JSONObject(server.body("/v1/quality/platform"));
        String[] keys = {"rtt_arg", "rtt_99", "rtt_send_count", "rtt_lost_count", "rtt_high_count", "video_op_delay_avg",
                "video_op_delay_99", "fps_total", "fps_receive_total", "fps_low_count", "fps_drop_count", "config_version"};
        List<String> got = new ArrayList<>();
        for (String key : keys) {
            // Every value is read as a string, so the expected list compares numbers and the
            // version alike as text.
            got.add(report.getString(key));
        }
        assertEquals(Arrays.asList("60", "80", "3", "1", "1", "30", "40", "180", "132", "1", "1", "v7"), got);
    }

    @Test
    public void aProbeNeverEchoedOrEchoedLateCountsOnceAsLost() throws Exception {
        // With a 1200 ms timeout the echo at 1300 ms is late: four sends, two losses (the
        // unanswered probe and the late one), and rtt_arg 60 from 40 and 80 alone.
        playingWithPlatformReports(1200);
        echoProbe(40);
        echoProbe(80);
        nextProbe();
        echoProbe(1300);
        // the probe never echoed is past its timeout here
        nextProbe();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        idleUntil(() -> server.requests().contains("POST /v1/quality/platform"));
        JSONObject report = new JSONObject(server.body("/v1/quality/platform"));
        assertEquals(Arrays.asList(4, 2, 60), Arrays.asList(report.getInt("rtt_send_count"),
                report.getInt("rtt_lost_count"), report.getInt("rtt_arg")));
    }

    @Test
    public void theReleasesEventReportsGoOutAtTheRelease() {
        prepared(new ArrayList<>()).release();
        for (ReportCode code : new ReportCode[]{ReportCode.CODE_APP_RELEASE, ReportCode.CODE_RELEASE_AREA_SUCCESS}) {
            // The trailing comma keeps a short code from matching a longer one that starts with
            // the same digits.
            idleUntil(() -> server.bodies("/v1/client/report").stream().anyMatch(b -> b.contains("\"event\":" + code.reportCode() + ",")));
        }
    }

    /** The server's refusals end the game through the release path, and the app hears the code. */
    @Test
    public void aRefusedAreaApplyReachesTheAppAndReleases() {
        // The server refuses with 5003, yet the app is expected to hear code 1006 with value
        // 100001.
        server.refuse("/v1/union/apply", 5003);
        List<String> told = new CopyOnWriteArrayList<>();
        init(told).prepare("1001");
        assertEndedWith(told, "1006/100001");
    }

    @Test
    public void anErrorLaunchAnswerReachesTheAppAndReleases() {
        // Here the launch refusal's number passes through unchanged as the value, under code 1002.
        server.refuse("/launch", 1100202);
        List<String> told = new CopyOnWriteArrayList<>();
        prepared(told).startPlay(showView(new FrameLayout(activity)), activity);
        assertEndedWith(told, "1002/1100202");
    }

    /** The app heard the error and then the release, both with this code, and the SDK is released. */
    private static void assertEndedWith(List<String> told, String code) {
        // Waits for exactly two messages; the assertion below then also fixes their order, error
        // before released.
        idleUntil(() -> told.size() == 2);
        assertEquals(Arrays.asList("error " + code, "released " + code), told);
        assertFalse(SDKManager.getInstance().isActive());
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());
    }

    @Test
    public void queuedGamesReportTheQueueBeforeTheyAreReady() {
        // The allocation status is set before prepare, so the first allocation answer already
        // carries it.
        server.setAllocStatus(2);
        ILightPlay play = APIFactory.createILightPlay();
        AtomicBoolean prepared = new AtomicBoolean();
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        play.init(activity, "app", "app-key", "biz", "user-token", "user-1", false);
        play.setOnPreparedListener(() -> prepared.set(true));
        play.setOnStatusListener((status, v1, v2, v3, msg) -> statuses.add(status));
        play.prepare("1001");
        idleUntil(prepared::get);
        // indexOf gives -1 when a status is missing, so this holds only when 2002 arrives and
        // comes before 2004.
        assertTrue(statuses.indexOf(2002) >= 0 && statuses.indexOf(2002) < statuses.indexOf(2004));
        // the rank request is sent on the queuing status; the host may read it after the start
        idleUntil(() -> server.accCommands().contains(21));
    }

    @Test
    public void aWhitelistedKeyNeedsNoAreaAndAPrepareBeforeInitIsRefused() {
        ILightPlay play = APIFactory.createILightPlay();
        List<Integer> errors = new CopyOnWriteArrayList<>();
        play.setOnErrorListener((code, value, msg) -> errors.add(code));
        // prepare before init must be refused with error 1009 and leave the flow in state none.
        play.prepare("1001");
        idleUntil(() -> errors.contains(1009));
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());

        String key = "6a235f5326af0e219dd0faea5dbde316";
        // The config is rewritten with this key and isUnion false before init reads it.
        writeConfig(key, false);
        AtomicBoolean prepared = new AtomicBoolean();
        // The same object that refused the earlier prepare is now initialised and used.
        play.init(activity, "app", key, "biz", "user-token", "user-1", false);
        play.setOnPreparedListener(() -> prepared.set(true));
        play.prepare("1001");
        idleUntil(prepared::get);
        // With this key and config the game reaches ACC command 7 without any union apply.
        assertFalse(server.requests().contains("POST /v1/union/apply"));
        assertTrue(server.accCommands().contains(7));
    }

    @Test
    public void aPrepareSendsOneLaunchRequest() throws Exception {
        // Through the app's log adapter: the ACC socket opens only once the launch has begun, and
        // the launch goes on only once the opened socket has reached it.
        CountDownLatch begun = new CountDownLatch(1);
        CountDownLatch opened = new CountDownLatch(1);
        // Forces one interleaving through the log lines: the opened callback waits until the
        // launch has begun, and the first launch waits until the open event is logged; the
        // five-second waits keep a missed line from hanging the test.
        APIFactory.createILightPlay().setLogAdapter((level, tag, msg) -> {
            try {
                if (msg.endsWith("CB-> websocket opened")) {
                    begun.await(5, TimeUnit.SECONDS);
                } else if (msg.endsWith("beginLaunch") && begun.getCount() > 0) {
                    begun.countDown();
                    opened.await(5, TimeUnit.SECONDS);
                } else if (msg.endsWith("on onWebsocketOpened event")) {
                    opened.countDown();
                }
            } catch (InterruptedException e) {
                // Interruption turns into a test failure instead of silently letting the log call
                // continue.
                throw new AssertionError(e);
            }
        });
        prepared(new ArrayList<>());
        // Under that interleaving, the launch command 7 must be sent exactly once.
        assertEquals(1, server.accCommands().stream().filter(c -> c == 7).count());
    }

    @Test
    public void gameIdZeroIsRefused() {
        List<String> told = new CopyOnWriteArrayList<>();
        init(told).prepare("0");
        idleUntil(() -> told.contains("error 1007/100092"));
        // The refusal leaves the flow in state init rather than none, and no area apply is sent.
        assertEquals(GameFlowState.init, GameFlowManager.getInstance().getState());
        assertFalse(server.requests().contains("POST /v1/union/apply"));
    }
}
