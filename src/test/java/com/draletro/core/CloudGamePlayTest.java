package com.draletro.core;

import static com.hpplay.happyplay.AppUnderTest.find;
import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cloudgame.server.LocalGameServer;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The library as an embedding app uses it: ILightPlay init, prepare, startPlay with a
 * LightPlayView in an activity, play, release, against the stand-in game servers on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGamePlayTest {
    private LocalGameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalGameServer();
        System.setProperty("vendor.server.url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        writeConfig("app-key", true);
    }

    /** The client config this app was given: its access key and servers (here: this machine). */
    private void writeConfig(String accessKey, boolean union) {
        String host = "127.0.0.1:" + server.httpPort();
        FileUtils.writeToFile("{\"ret\":{\"code\":0},\"body\":{\"address\":[{\"accessKey\":\"" + accessKey + "\","
                + "\"accessSecret\":\"secret\",\"appId\":\"app\",\"bizId\":\"biz\",\"isUnion\":" + union + ","
                + "\"union_url\":\"" + host + "\",\"log_url\":\"http://" + host + "/v1/logger\","
                + "\"water_url\":\"http://" + host + "/v1/client/report\"}]}}", FileUtils.getConfigPath(activity), false);
    }

    @After
    public void tearDown() {
        if (SDKManager.getInstance().isActive()) {
            SDKManager.getInstance().release();
        }
        server.close();
        System.clearProperty("vendor.server.url");
    }

    private static int type(byte[] packet) {
        return ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private boolean hostGot(int type, int firstByte) {
        for (byte[] p : server.streamPackets()) {
            if (type(p) == type && (firstByte < 0 || (p.length > 4 && p[4] == firstByte))) {
                return true;
            }
        }
        return false;
    }

    /** The activity's layout: a LightPlayView in a FrameLayout. */
    private LightPlayView showView(FrameLayout root) {
        LightPlayView view = new LightPlayView(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        return view;
    }

    /** Inits the SDK as the app does; its error and released listeners write to told. */
    private ILightPlay init(List<String> told) {
        ILightPlay play = APIFactory.createILightPlay();
        play.init(activity, "app", "app-key", "biz", "user-token", "user-1", false);
        play.setOnErrorListener((code, value, msg) -> told.add("error " + code + "/" + value));
        play.setOnReleasedListener((code, value, isError, msg) -> told.add("released " + code + "/" + value));
        return play;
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
        assertEquals(GameFlowState.waitingStartGame, GameFlowManager.getInstance().getState());
        assertTrue(server.requests().contains("POST /v1/union/apply"));
        assertTrue(server.accCommands().contains(7));
        assertTrue(statuses.contains(2004));

        // Streaming: the host's launch, the stream connection, first frames and its render notice.
        play.startPlay(view, activity);
        idleUntil(() -> GameFlowManager.getInstance().isPlaying());
        assertTrue(server.requests().contains("POST /launch"));
        assertNotNull(find(root, SurfaceView.class));
        assertEquals(View.GONE, view.getVisibility());
        idleUntil(() -> statuses.contains(2001));

        // The app's game data and the keys of the view go to the game.
        play.sendGameData(new byte[]{1, 2});
        view.handleKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        idleUntil(() -> hostGot(0x0301, 1) && hostGot(0x0300, 'k'));

        play.release();
        assertFalse(SDKManager.getInstance().isActive());
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());
        idleUntil(() -> server.requests().contains("POST /v1/union/release"));
        idleUntil(() -> told.contains("released 0/100006"));
    }

    /** The server's refusals end the game through the release path, and the app hears the code. */
    @Test
    public void aRefusedAreaApplyReachesTheAppAndReleases() {
        server.refuse("/v1/union/apply", 5003);
        List<String> told = new CopyOnWriteArrayList<>();
        init(told).prepare("1001");
        assertEndedWith(told, "1006/100001");
    }

    @Test
    public void anErrorLaunchAnswerReachesTheAppAndReleases() {
        server.refuse("/launch", 1100202);
        List<String> told = new CopyOnWriteArrayList<>();
        AtomicBoolean prepared = new AtomicBoolean();
        ILightPlay play = init(told);
        play.setOnPreparedListener(() -> prepared.set(true));
        play.prepare("1001");
        idleUntil(prepared::get);
        play.startPlay(showView(new FrameLayout(activity)), activity);
        assertEndedWith(told, "1002/1100202");
    }

    /** The app heard the error and then the release, both with this code, and the SDK is released. */
    private static void assertEndedWith(List<String> told, String code) {
        idleUntil(() -> told.size() == 2);
        assertEquals(Arrays.asList("error " + code, "released " + code), told);
        assertFalse(SDKManager.getInstance().isActive());
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());
    }

    @Test
    public void queuedGamesReportTheQueueBeforeTheyAreReady() {
        server.setAllocStatus(2);
        ILightPlay play = APIFactory.createILightPlay();
        AtomicBoolean prepared = new AtomicBoolean();
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        play.init(activity, "app", "app-key", "biz", "user-token", "user-1", false);
        play.setOnPreparedListener(() -> prepared.set(true));
        play.setOnStatusListener((status, v1, v2, v3, msg) -> statuses.add(status));
        play.prepare("1001");
        idleUntil(prepared::get);
        assertTrue(statuses.indexOf(2002) >= 0 && statuses.indexOf(2002) < statuses.indexOf(2004));
        assertTrue(server.accCommands().contains(21));
    }

    @Test
    public void aWhitelistedKeyNeedsNoAreaAndAPrepareBeforeInitIsRefused() {
        ILightPlay play = APIFactory.createILightPlay();
        List<Integer> errors = new CopyOnWriteArrayList<>();
        play.setOnErrorListener((code, value, msg) -> errors.add(code));
        play.prepare("1001");
        idleUntil(() -> errors.contains(1009));
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());

        String key = "6a235f5326af0e219dd0faea5dbde316";
        writeConfig(key, false);
        AtomicBoolean prepared = new AtomicBoolean();
        play.init(activity, "app", key, "biz", "user-token", "user-1", false);
        play.setOnPreparedListener(() -> prepared.set(true));
        play.prepare("1001");
        idleUntil(prepared::get);
        assertFalse(server.requests().contains("POST /v1/union/apply"));
        assertTrue(server.accCommands().contains(7));
    }
}
