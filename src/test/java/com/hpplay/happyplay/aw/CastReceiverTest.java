/*
 * Runs AirPlayService past its signature check with TestServer as the backend, then plays senders
 * that connect to the receiver's port on this machine and send line-based commands: CAST and STOP
 * for video, JSON pass messages, and IM lines. Each test checks what the app does in answer: the
 * JSON lines it writes back, the activities it starts and what the player's VideoView holds. The
 * receiver works on other threads and posts to the main looper, so every wait goes through
 * idleUntil, which idles that looper until a condition holds or fails after 10 s.
 */
package com.hpplay.happyplay.aw;

import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.TestServer;
import com.hpplay.happyplay.lib.api.FunctionListImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.aw.app.LoginActivity;
import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.sdk.sink.api.ServerInfo;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.hpplay.happyplay.aw.app.H5Activity;
import com.hpplay.happyplay.lib.player.MediaPlayActivity;
import com.hpplay.happyplay.main.app.MainActivity;
import com.hpplay.happyplay.main.app.VerifyActivity;
import com.hpplay.happyplay.main.view.RoundImageView;
import com.hpplay.happyplay.player.app.CloudActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** AirPlayService starts the cast receiver, and senders reach the app through it. */
@RunWith(RobolectricTestRunner.class)
public class CastReceiverTest {
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    /**
     * Answers every backend request with {} until a test sets a body, and records each request
     * line.
     */
    @Rule
    public TestServer server = new TestServer();

    /** The service as it runs once the signature check passes (onStartCommand's first steps). */
    private ServerInfo startServiceBehindSignCheck() {
        AppUnderTest.startBehindSignCheck();
        // create runs only onCreate; the next two calls replay the first steps of onStartCommand.
        Robolectric.buildService(AirPlayService.class).create();
        DeviceNameUtil.getDeviceNameForStart();
        FunctionListImpl.isModelInWhiteList();
        // Waits until the server info exists with serviceStatus 1, then returns it for its
        // remotePort; this works with TestServer's default {} answer.
        idleUntil(() -> LelinkImpl.getServerInfo() != null && LelinkImpl.getServerInfo().serviceStatus == 1);
        return LelinkImpl.getServerInfo();
    }

    @Test
    public void serviceStartsTheReceiverOnceNameAndWhiteListAreThere() {
        AppUnderTest.startBehindSignCheck();
        Robolectric.buildService(AirPlayService.class).create();
        DeviceNameUtil.getDeviceNameForStart();
        // With only the name in place the receiver has not started: the white-list answer is still
        // missing.
        assertNull(LelinkImpl.getServerInfo());

        // The body for every backend request, the getFunctionList one checked below included.
        server.answer("{\"status\":200,\"data\":{\"ding\":0,\"moreCast\":1}}");
        FunctionListImpl.isModelInWhiteList();
        idleUntil(() -> LelinkImpl.getServerInfo() != null && LelinkImpl.getServerInfo().serviceStatus == 1);
        assertEquals(DeviceNameUtil.getDeviceName(), LelinkImpl.getServerInfo().deviceName);
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("a=getFunctionList")));
        // App.sPinCode, which the rule resets to empty, is filled once the receiver is up.
        idleUntil(() -> !App.sPinCode.isEmpty());
    }

    /** A sender on this machine: one pass session with the receiver. */
    private static final class Sender implements AutoCloseable {
        private final Socket mSocket;
        private final BufferedReader mIn;

        /**
         * Each Sender opens its own socket, so two Senders act as two separate senders to the
         * receiver.
         */
        Sender(ServerInfo info) throws Exception {
            mSocket = new Socket("127.0.0.1", info.remotePort);
            mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
        }

        /**
         * Each command is one UTF-8 line ending in a newline; flush sends it at once.
         */
        void send(String line) throws Exception {
            OutputStream out = mSocket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Casts a video of url; the cast's key. */
        String cast(String url) throws Exception {
            // The third number is the start position, as the 5000 test shows; a cast here starts
            // at 0.
            send("CAST 1 102 0 " + url);
            // The receiver answers a CAST with one line, the key that a later STOP names.
            return read();
        }

        /** Returns once the receiver has handled the lines sent before. */
        void handled() throws Exception {
            // The reply is read and dropped; only its arrival matters.
            ask("{\"passtype\":1006}");
        }

        JSONObject ask(String message) throws Exception {
            send(message);
            // Reads exactly one reply line and parses it as JSON, which throws on any other line.
            return new JSONObject(read());
        }

        /** The next line the receiver sends to this sender. */
        String read() {
            // readLine blocks, so it runs on its own thread while this one keeps idling the main
            // looper, where the receiver's posted work runs.
            String[] reply = new String[1];
            new Thread(() -> {
                try {
                    reply[0] = mIn.readLine();
                } catch (Exception ignored) {
                }
            }).start();
            // With no line within 10 s idleUntil fails; a closed stream gives null and ends the
            // same way, and the reading thread is left behind.
            idleUntil(() -> reply[0] != null);
            return reply[0];
        }

        @Override
        public void close() throws Exception {
            // Closing the socket is how the receiver sees the sender leave, which one test uses to
            // end a cast.
            mSocket.close();
        }
    }

    @Test
    public void aSenderOnThisMachineGetsTheStatusItAsksFor() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            JSONObject reply = sender.ask("{\"passtype\":1006,\"uid\":\"phone-1\"}");
            assertEquals(1007, reply.getInt("passtype"));
            assertEquals(0, reply.getInt("state"));
            // isLogin is 0, as no login has happened since the rule's reset.
            assertEquals(0, reply.getInt("isLogin"));
            assertEquals("phone-1", reply.getString("uid"));
        }
    }

    @Test
    public void joinRequestsAreRefusedInAMeeting() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            // Set straight on App after connecting; the rule puts it back to 0 after the test.
            App.sMeetingState = 2;
            JSONObject refused = sender.ask("{\"passtype\":1000,\"meetingID\":\"m1\"}");
            // A join in meeting state 2 is answered with 2002 and state 0 instead of opening the
            // login page.
            assertEquals(2002, refused.getInt("passtype"));
            assertEquals(0, refused.getInt("state"));
        }
    }

    /** The next started activity of this type (others started meanwhile are passed over). */
    private static Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Each poll takes one intent off Robolectric's queue; one of another type is dropped
            // for good, so a later started call for that type will not see it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aLoginOnTheLoginPageAnswersTheWaitingSenderAndJoins() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            // Not logged in, the join is answered at once with isLogin 0 and opens LoginActivity
            // carrying the message as passMsgBean.
            assertEquals(0, sender.ask("{\"passtype\":1000,\"meetingID\":\"m1\"}").getInt("isLogin"));
            Intent page = started(LoginActivity.class);
            assertEquals("m1", ((PassMsgBean) page.getSerializableExtra("passMsgBean")).meetingID);
            // Built from the very intent the receiver started, so the page holds the waiting
            // request.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, page).setup().get();
            // The page's WebView has a JavaScriptHandler interface; calling onAction directly
            // plays a page reporting a type 1 login with a session and uuid.
            WebView web = AppUnderTest.find(login.getWindow().getDecorView(), WebView.class);
            ((H5Activity.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptHandler"))
                    .onAction("{\"type\":1,\"session\":\"session-1\",\"uuid\":\"user-1\"}");

            // The waiting sender gets a second line without asking again: 1001 with isLogin 1.
            JSONObject answer = new JSONObject(sender.read());
            assertEquals(1001, answer.getInt("passtype"));
            assertEquals(1, answer.getInt("isLogin"));
            // The join then goes ahead: CloudActivity starts with meeting ID m1.
            assertEquals("m1", started(CloudActivity.class).getStringExtra("meetingId"));
            // The 60 s login timeout is over: the next line is the answer to the next request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(1007, sender.ask("{\"passtype\":1006}").getInt("passtype"));
        }
    }

    @Test
    public void closingTheLoginPageWithoutALoginAnswersTheWaitingSenderAtOnce() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            sender.ask("{\"passtype\":1000,\"meetingID\":\"m1\"}");
            // finish followed by pause, stop and destroy plays a user closing the page before any
            // login.
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
            login.get().finish();
            login.pause().stop().destroy();

            JSONObject answer = new JSONObject(sender.read());
            assertEquals(1001, answer.getInt("passtype"));
            // isLogin is 2 here, against 0 before the page and 1 after a login.
            assertEquals(2, answer.getInt("isLogin"));
            // The join it asked for is refused at once as well, as the timeout refuses it.
            JSONObject refused = new JSONObject(sender.read());
            assertEquals(2002, refused.getInt("passtype"));
            assertEquals(3, refused.getInt("interacttype"));
            // Nothing comes after the 60 s timeout: the next line is the answer to the next request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(1007, sender.ask("{\"passtype\":1006}").getInt("passtype"));
        }
    }

    /**
     * Tests check only the URI the VideoView holds, not playback, so nothing needs to serve these
     * files.
     */
    private static final String FIRST = "http://127.0.0.1:8/first.mp4";
    private static final String SECOND = "http://127.0.0.1:8/second.mp4";

    /** The player screen that a cast started, set up (the receiver runs without the home screen). */
    private static ActivityController<MediaPlayActivity> player() {
        // Waits for the receiver to start MediaPlayActivity, then builds the screen from that
        // intent so it shows what was cast.
        return Robolectric.buildActivity(MediaPlayActivity.class, started(MediaPlayActivity.class)).setup();
    }

    private static VideoView video(ActivityController<MediaPlayActivity> screen) {
        // The first VideoView in the window, or null if the screen has none.
        return AppUnderTest.find(screen.get().getWindow().getDecorView(), VideoView.class);
    }

    @Test
    public void aCastReplacedByAnotherSendersCastIsStoppedAndTheNewOnesStopBringsTheHomeScreenBack() throws Exception {
        ServerInfo receiver = startServiceBehindSignCheck();
        try (Sender one = new Sender(receiver); Sender two = new Sender(receiver)) {
            // Sent raw instead of through cast so the start position can be 5000; the reply is the
            // key.
            one.send("CAST 1 102 5000 " + FIRST);
            String first = one.read();
            ActivityController<MediaPlayActivity> screen = player();
            assertEquals(FIRST, shadowOf(video(screen)).getVideoURIString());
            assertEquals(5000, video(screen).getCurrentPosition());

            // The second sender's cast reuses the open player: the same screen switches to SECOND
            // instead of a new activity starting.
            String second = two.cast(SECOND);
            idleUntil(() -> SECOND.equals(shadowOf(video(screen)).getVideoURIString()));
            // This STOP names a cast no longer playing; after handled() the screen is still open
            // and nothing was started.
            one.send("STOP " + first);
            one.handled();
            assertFalse(screen.get().isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Only the current cast's STOP closes the player and brings MainActivity back.
            two.send("STOP " + second);
            idleUntil(screen.get()::isFinishing);
            started(MainActivity.class);
        }
    }

    @Test
    public void aSendersDisconnectClosesItsCastAndTheHomeScreenReturns() throws Exception {
        // Outside try-with-resources because the test closes the socket itself while the cast
        // plays.
        Sender sender = new Sender(startServiceBehindSignCheck());
        sender.cast(FIRST);
        ActivityController<MediaPlayActivity> screen = player();
        // Dropping the connection without a STOP still closes the player.
        sender.close();
        idleUntil(screen.get()::isFinishing);
        started(MainActivity.class);
    }

    @Test
    public void anEndedVideoLeavesTheAppAsItsStopDoesAndSoDoesTheNextCastsStop() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            sender.cast(FIRST);
            ActivityController<MediaPlayActivity> screen = player();
            // Fires the player's completion listener as a video reaching its end would.
            shadowOf(video(screen)).getOnCompletionListener().onCompletion(null);
            idleUntil(screen.get()::isFinishing);
            started(MainActivity.class);
            Thread.sleep(1000); // the home screen is started at most once a second
            // The key returned by cast is stopped straight away, and that STOP must start
            // MainActivity again.
            sender.send("STOP " + sender.cast(SECOND));
            started(MainActivity.class);
        }
    }

    @Test
    public void anEmptyUrlKeepsTheVideoAndACastRightAfterAStopOpensThePlayer() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            String first = sender.cast(FIRST);
            ActivityController<MediaPlayActivity> screen = player();
            // An empty-URL cast still gets a reply line, yet the video keeps FIRST.
            sender.cast("");
            sender.handled();
            assertEquals(FIRST, shadowOf(video(screen)).getVideoURIString());

            // STOP and the next CAST go back to back without waiting; player() then needs a fresh
            // MediaPlayActivity start, and it shows SECOND.
            sender.send("STOP " + first);
            sender.send("CAST 1 102 0 " + SECOND);
            assertEquals(SECOND, shadowOf(video(player())).getVideoURIString());
        }
    }

    @Test
    public void theStopOfAFirstCastWithAnEmptyUrlClosesItsPlayerAndTheNextCastPlaysInFront() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            // A first cast with an empty URL still opens the player and returns a key.
            String empty = sender.cast("");
            ActivityController<MediaPlayActivity> screen = player();
            sender.send("STOP " + empty);
            idleUntil(screen.get()::isFinishing);
            started(MainActivity.class);
            // After the home screen came back, the next cast starts a player again with SECOND.
            sender.cast(SECOND);
            assertEquals(SECOND, shadowOf(video(player())).getVideoURIString());
        }
    }

    @Test
    public void anImVerifyImageMessageOpensTheVerifyScreenWithItsImage() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            // A resource image given as a file URL, so the verify screen loads it from disk.
            String image = "file://" + new File("src/main/res/mipmap/bg_qr_code.png").getAbsolutePath();
            // An IM line is a hex type then a JSON body; a verifyImage action with success false
            // starts VerifyActivity with that imgUrl.
            sender.send("IM 0x030013ff {\"action\":\"verifyImage\",\"sender\":\"phone-1\","
                    + "\"content\":{\"success\":false,\"imgUrl\":\"" + image + "\"}}");
            Intent verify = started(VerifyActivity.class);
            assertEquals(image, verify.getStringExtra("imgUrl"));
            VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
            RoundImageView picture = AppUnderTest.find(screen.getWindow().getDecorView(), RoundImageView.class);
            // The image arrives after setup, so the test waits for the RoundImageView's drawable.
            idleUntil(() -> picture.getDrawable() != null);
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void anImNoticeWithAPercentSignIsShownAsSent() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            // The toast must carry desc exactly, its % sign included.
            sender.send("IM 0x030001ff {\"type\":1,\"desc\":\"会员五折，仅剩50%\"}");
            idleUntil(() -> "会员五折，仅剩50%".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
