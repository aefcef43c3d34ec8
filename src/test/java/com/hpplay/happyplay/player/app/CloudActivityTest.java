package com.hpplay.happyplay.player.app;

import static com.hpplay.happyplay.AppUnderTest.find;
import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static com.hpplay.happyplay.AppUnderTest.showsText;
import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;

import com.aliyun.wuying.aspsdk.aspengine.MediaStreamPlayer;
import com.aliyun.wuying.aspsdk.aspengine.VFrame;
import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.TestServer;
import com.hpplay.happyplay.aw.AirPlayService;
import com.hpplay.happyplay.cast.MeetingHelper;
import com.hpplay.happyplay.cast.ZegoHelper;
import com.hpplay.happyplay.lib.api.FunctionListImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.event.LeboData;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.manager.ParseHelper;
import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.SettingsSwitchUtils;
import com.hpplay.happyplay.lib.view.ChooseButtonView;
import com.hpplay.happyplay.lib.view.ConfirmDialogView;
import com.hpplay.happyplay.lib.view.LoadingView;
import com.hpplay.happyplay.main.app.MainActivity;
import com.hpplay.happyplay.main.view.TalkDialogView;
import com.hpplay.happyplay.player.R;
import com.hpplay.happyplay.player.view.SlideQrView;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.source.desktop.ALiYunDesktopController;
import com.hpplay.sdk.source.zego.im.KeyCenter;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.entity.ZIMCustomMessage;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMRoomInfo;
import im.zego.zim.entity.ZIMUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The meeting screen: senders and the home dialog open it, the room server's answer runs it, with
 * the meeting's IM room and a third-party cloud desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    @Rule
    public TestServer server = new TestServer();

    /** The room server's answer to a create or join, for a desktop of this type. */
    private static String room(int cloudType) {
        return "{\"code\":200,\"success\":true,\"data\":{\"roomInfo\":{\"meetingId\":\"88001\",\"token\":\"desk-1\","
                + "\"cloudType\":" + cloudType + ",\"aliDesktopId\":\"d-1\",\"aliUserId\":\"u-1\"},"
                + "\"roomMember\":{\"token\":\"rtc-1\"}}}";
    }

    private Application app;

    /** Behind the signature check, with a user logged in. */
    @Before
    public void loggedIn() {
        app = AppUnderTest.startBehindSignCheck();
        PrefMgrUtil.savePrefMgr("key_session", "session-1");
        PrefMgrUtil.savePrefMgr("key_uuid", "user-1");
    }

    /** Starts the screen the app asked for and waits for the room server's answer. */
    private CloudActivity openAsked(int type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        assertEquals(1, App.sMeetingState);
        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class, intent).setup().get();
        idleUntil(() -> App.sMeetingState != 1);
        return activity;
    }

    private static void press(CloudActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void post(int type, String msg1) {
        LeboData data = new LeboData(type);
        data.msg1 = msg1;
        LeboEvent.getDefault().postMain(data);
    }

    private boolean requested(String part) {
        return server.requests.stream().anyMatch(r -> r.contains(part));
    }

    @Test
    public void aSendersCreateRequestCreatesTheRoomAndGetsTheMeetingId() throws Exception {
        server.answer(room(1));
        Robolectric.buildService(AirPlayService.class).create();
        DeviceNameUtil.getDeviceNameForStart();
        FunctionListImpl.isModelInWhiteList();
        idleUntil(() -> LelinkImpl.getServerInfo() != null && LelinkImpl.getServerInfo().serviceStatus == 1);
        try (Socket sender = new Socket("127.0.0.1", LelinkImpl.getServerInfo().remotePort)) {
            List<JSONObject> replies = new CopyOnWriteArrayList<>();
            BufferedReader in = new BufferedReader(new InputStreamReader(sender.getInputStream(), StandardCharsets.UTF_8));
            new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        replies.add(new JSONObject(line));
                    }
                } catch (Exception ignored) {
                }
            }).start();
            sender.getOutputStream().write("{\"passtype\":2000,\"uid\":\"phone-1\"}\n".getBytes(StandardCharsets.UTF_8));
            idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

            CloudActivity activity = openAsked(0);
            assertEquals(2, App.sMeetingState);
            assertTrue(requested("/lebo-rabbit/sdk/app/createRoom"));
            assertEquals("88001", App.sMeetingId);
            assertEquals("rtc-1", App.sZegoToken);
            assertEquals("desk-1", App.sDeskToken);
            idleUntil(() -> replies.stream().anyMatch(r -> r.optInt("passtype") == 2002));
            JSONObject answer = replies.stream().filter(r -> r.optInt("passtype") == 2002).findFirst().get();
            assertEquals(1, answer.getInt("state"));
            assertEquals("88001", answer.getString("meetingID"));
            assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.meeting_code, "88001")));

            // The device that created the room closes it when it leaves.
            press(activity, KeyEvent.KEYCODE_BACK);
            press(activity, KeyEvent.KEYCODE_BACK);
            assertTrue(activity.isFinishing());
            idleUntil(() -> requested("/lebo-rabbit/sdk/app/dissolutionRoom"));
        }
    }

    @Test
    public void joiningByCodeFromTheHomeDialogJoinsTheRoom() {
        server.answer(room(1));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.showJoinDialog(1);
        TalkDialogView dialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TalkDialogView.class);
        dialog.getDeskUid().setText("88001");
        dialog.getButtons().getButton2().performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        CloudActivity activity = openAsked(1);
        assertEquals(2, App.sMeetingState);
        assertTrue(requested("/lebo-rabbit/sdk/app/addRoom"));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("addRoom") && r.contains("\"code\":\"88001\"")));
        assertEquals(View.GONE, find(activity.getWindow().getDecorView(), LoadingView.class).getVisibility());
    }

    @Test
    public void leavingEndsTheMeeting() {
        server.answer(room(1));
        ParseHelper.INSTANCE.startPlayer("88001", null, 1, null);
        CloudActivity activity = openAsked(1);
        SlideQrView qr = find(activity.getWindow().getDecorView(), SlideQrView.class);
        assertTrue(qr.isOpen());

        // The first back closes the QR panel, the next leaves.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(qr.isOpen());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(0, App.sMeetingState);
        idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("quitRoom") && r.contains("\"code\":\"88001\"")));
    }

    @Test
    public void aRefusedRoomEndsTheScreenAndAnswersTheWaitingSenders() {
        server.answer("{\"code\":500,\"success\":false,\"msg\":\"房间已满\"}");
        PassMsgBean request = new PassMsgBean();
        request.passtype = 2000;
        request.passSessionID = "s9";
        ParseHelper.parsePass(request);
        CloudActivity activity = openAsked(0);

        assertEquals(0, App.sMeetingState);
        assertTrue(activity.isFinishing());
        idleUntil(() -> "房间已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2002, request.replyType);
        assertEquals(0, request.state);
        assertEquals("房间已满", request.msg);
        assertFalse(requested("quitRoom"));
    }

    @Test
    public void aRefusedJoinAfterAMeetingRepliesWithoutThatMeetingsId() {
        server.answer(room(1));
        ParseHelper.INSTANCE.startPlayer("88001", null, 1, null);
        CloudActivity first = openAsked(1);
        press(first, KeyEvent.KEYCODE_BACK);
        press(first, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idle();
        // A sender asks to join another meeting, which the server refuses.
        server.answer("{\"code\":500,\"success\":false,\"msg\":\"会议不存在\"}");
        PassMsgBean request = new PassMsgBean();
        request.passtype = 1000;
        request.passSessionID = "s9";
        request.meetingID = "88002";
        ParseHelper.parsePass(request);
        openAsked(1);
        assertEquals(2002, request.replyType);
        assertEquals("会议不存在", request.msg);
        assertNull(request.replyMeetingID);
    }

    @Test
    public void meetingEventsShowTheHostAndNewUsersAndTheHostsLeavingEndsIt() {
        server.answer(room(1));
        ParseHelper.INSTANCE.startPlayer("88001", null, 1, null);
        CloudActivity activity = openAsked(1);
        View root = activity.getWindow().getDecorView();

        post(17, "Alice");
        idleUntil(() -> showsText(root, activity.getString(R.string.info_host, "Alice")));
        post(14, "Bob");
        idleUntil(() -> activity.getString(R.string.user_join_hint, "Bob").equals(ShadowToast.getTextOfLatestToast()));
        // An IM room that fails is only shown; the meeting goes on.
        post(21, null);
        idleUntil(() -> activity.getString(R.string.join_zego_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Another user's stream going away changes nothing; the host's ends the meeting.
        post(13, "host-9");
        post(15, "0_guest-388001");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        post(15, "0_host-988001");
        idleUntil(activity::isFinishing);
        assertEquals(0, App.sMeetingState);
        idleUntil(() -> activity.getString(R.string.metting_ended).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHostIdInTheRoomsExtraInfoIsTheHostWhoseLeavingEndsTheMeeting() {
        server.answer(room(1));
        ParseHelper.INSTANCE.startPlayer("88001", null, 1, null);
        CloudActivity activity = openAsked(1);
        // The room's extra info names host-9 as host; the host's stream going away ends the meeting.
        MeetingHelper.INSTANCE.setRoomExtraInfo("TV_x", "host-9");
        post(15, "0_host-988001");
        idleUntil(activity::isFinishing);
        assertEquals(0, App.sMeetingState);
    }

    /** The app secret the SDK was set up with; the room server sends the desktop password encrypted with it. */
    private static final String SECRET = "0123456789abcdef";
    /** The desktop service's finished ticket: a connection ticket (Base64 of its INI text) for this gateway. */
    private static String ticket(String gateway) {
        return ticket("ForceTlsType=0\n", gateway);
    }

    /** The finished ticket for this gateway, its Desktop section beginning with these lines. */
    private static String ticket(String first, String gateway) {
        return "{\"TaskId\":\"t-1\",\"TaskStatus\":\"FINISHED\",\"Ticket\":\"" + Base64.getEncoder().encodeToString(("[Desktop]\n" + first
                + "GWTokenPart1=gw\nGWTokenPart2=-token\nGatewayDomainAddress=" + gateway + "\nGatewayPort=443\nGatewayWssPort=443\n").getBytes(UTF_8)) + "\"}";
    }

    /** Joins meeting 88001 whose room has a third-party desktop, the desktop service answering. */
    private CloudActivity openDesk() throws Exception {
        CloudActivity activity = askDesk(SECRET, "d-1", ticket("gw.desktop.example"));
        // The desktop's engine connected (DeskHelper's event 2): the QR panel closes.
        idleUntil(() -> !find(activity.getWindow().getDecorView(), SlideQrView.class).isOpen());
        return activity;
    }

    /**
     * Asks for meeting 88001 with the third-party desktop desk whose password the room server
     * encrypted with key; the desktop service answers the desk's ticket polls with tickets in turn.
     */
    private CloudActivity askDesk(String key, String desk, String... tickets) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        String pwd = Base64.getEncoder().encodeToString(cipher.doFinal("pass-1".getBytes(UTF_8)));
        ChannelUtil.APP_SECRET = SECRET;
        Session.getInstance().mAppSecret = SECRET;
        server.answer(room(2).replace("\"aliUserId\":\"u-1\"", "\"aliUserId\":\"u-1\",\"aliUserPwd\":\"" + pwd
                + "\",\"aliRegionId\":\"cn-test\",\"aliRegionNumber\":\"r1\"").replace("\"d-1\"", "\"" + desk + "\""));
        server.answer("Action=GetLoginToken", "{\"LoginToken\":\"lt-1\",\"SessionId\":\"s-1\"}");
        server.answer("DesktopId=" + desk, tickets);
        ParseHelper.INSTANCE.startPlayer("88001", null, 1, null);
        return openAsked(1);
    }

    /** Leaves a running desktop: back, then the exit dialog's confirm. */
    private static void exitDesk(CloudActivity activity) {
        press(activity, KeyEvent.KEYCODE_BACK);
        ConfirmDialogView confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ConfirmDialogView.class);
        confirm.findViewById(ChooseButtonView.BUTTON2_ID).performClick();
        // The meeting's own end events (RTC left) arrive before anything else can start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aThirdPartyDesktopStartsThroughTheDesktopServiceAndItsExitIsAsked() throws Exception {
        CloudActivity activity = openDesk();
        assertEquals(2, App.sCdt);
        // A login token for the account, with its password decrypted, then the desktop's ticket.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("Action=GetLoginToken") && r.contains("EndUserId=u-1")
                && r.contains("Password=pass-1") && r.contains("RegionId=cn-test")));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("Action=GetConnectionTicket") && r.contains("DesktopId=d-1")
                && r.contains("LoginToken=lt-1") && r.contains("SessionId=s-1")));
        assertFalse(requested("Action=DescribeDesktops"));
        // Until the desktop shows its first frame, the screen still shows it is loading.
        assertEquals(View.VISIBLE, find(activity.getWindow().getDecorView(), LoadingView.class).getVisibility());

        // Once a desktop runs, back asks before leaving.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        exitDesk(activity);
        assertTrue(activity.isFinishing());
        assertEquals(0, App.sMeetingState);
    }

    @Test
    public void aTicketWithoutATlsTypeStartsTheDesktopWithoutTls() throws Exception {
        askDesk(SECRET, "d-1", ticket("", "gw.desktop.example"));
        idleUntil(() -> !starts().isEmpty());
        assertEquals(List.of("start d-1 at gw.desktop.example:443"), starts());
    }

    @Test
    public void aStoppedDesktopViewGetsNoMoreOfTheEnginesSurfaceEvents() throws Exception {
        openDesk();
        // The engine's surface comes (the player view plays), goes (it stops) and comes again.
        MediaStreamPlayer.Helper engine = ALiYunDesktopController.getInstance().mHelper;
        engine.videoHandler().setVideoSurface(0, new Surface(new SurfaceTexture(1)));
        shadowOf(Looper.getMainLooper()).idle();
        engine.videoHandler().setVideoSurface(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        engine.videoHandler().setVideoSurface(0, new Surface(new SurfaceTexture(2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("surfaceCreated", "surfaceDestroyed"), ShadowLog.getLogsForTag("WR-PlayerView").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("surface")).toList());
    }

    @Test
    public void theDesktopsFramesReachItsPlayerAlsoInASecondMeetingOfTheRun() throws Exception {
        CloudActivity first = openDesk();
        framesReachThePlayer(first);
        exitDesk(first);
        // The second meeting's player counts its own frames from zero.
        framesReachThePlayer(openDesk());
    }

    @Test
    public void aWronglyEncryptedPasswordInASecondDesktopMeetingEndsIt() throws Exception {
        exitDesk(openDesk());
        CloudActivity activity = askDesk("fedcba9876543210", "d-1", ticket("gw.desktop.example"));
        idleUntil(activity::isFinishing);
        assertEquals(0, App.sMeetingState);
        idleUntil(() -> activity.getString(R.string.metting_abnormal_hint).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDesktopMeetingLeftWhileItsTicketIsMadeDoesNotStartItsDesktopInTheNextMeeting() throws Exception {
        // The desktop service is still making the first desktop's ticket: its next poll waits.
        CloudActivity first = askDesk(SECRET, "d-1", "{\"TaskId\":\"t-1\",\"TaskStatus\":\"RUNNING\"}", ticket("gw-1.desktop.example"));
        idleUntil(() -> logged("delayRequestTicket") == 1);
        press(first, KeyEvent.KEYCODE_BACK);
        press(first, KeyEvent.KEYCODE_BACK);
        assertTrue(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // Another desktop's meeting is joined within that second; then every ticket poll sent is answered.
        askDesk(SECRET, "d-2", ticket("gw-2.desktop.example"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> starts().contains("start d-2 at gw-2.desktop.example:443")
                && logged("getDesktopTicket,url") == logged("onRequestResult: "));
        assertEquals(List.of("start d-2 at gw-2.desktop.example:443"), starts());
    }

    /** What the desktop engine (its native stand-in) was asked to start: "start desktop at gateway:port". */
    private static List<String> starts() {
        return ShadowLog.getLogsForTag("ASPEngineN").stream().map(l -> l.msg).filter(m -> m.startsWith("start ")).toList();
    }

    /** How many lines of the desktop controller's log begin with prefix. */
    private static long logged(String prefix) {
        return ShadowLog.getLogsForTag("ALiYunDesktopController").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** The engine's frames reach the player of this screen's desktop, whose stats the app reads. */
    private void framesReachThePlayer(CloudActivity activity) {
        // The engine gives its custom player, the desktop controller, the surface to show on and
        // then the desktop's frames: a key frame (SPS, PPS, IDR) and a P-frame.
        MediaStreamPlayer.Helper engine = ALiYunDesktopController.getInstance().mHelper;
        engine.videoHandler().setVideoSurface(0, new Surface(new SurfaceTexture(1)));
        shadowOf(Looper.getMainLooper()).idle();
        byte[] key = {0, 0, 0, 1, 0x67, 1, 2, 0, 0, 0, 1, 0x68, 3, 0, 0, 1, 0x65, 4, 5, 6};
        byte[] frame = {0, 0, 0, 1, 0x41, 7, 8};
        for (byte[] bytes : List.of(key, frame)) {
            VFrame vFrame = new VFrame();
            vFrame.frame = bytes;
            vFrame.size = bytes.length;
            engine.videoHandler().pushVideoFrame(0, vFrame);
        }
        // The first frame is shown (status 2001): loading ends.
        idleUntil(() -> find(activity.getWindow().getDecorView(), LoadingView.class).getVisibility() == View.GONE);

        // The stats the screen's FPS view reads: the desktop player got 27 bytes, as 3 frames
        // (SPS with PPS, the I-frame, the P-frame).
        PlayInfo desk = new PlayInfo();
        desk.streamType = 106;
        assertEquals(key.length + frame.length, LelinkHelper.getInstance().getMirrorData(desk));
        idleUntil(() -> LelinkHelper.getInstance().getFps(desk)[1] == 3);
        assertEquals(key.length + frame.length, LelinkHelper.getInstance().getFps(desk)[3]);
        assertNull(LelinkHelper.getInstance().getFps(new PlayInfo()));
    }

    @Test
    public void theMeetingsImRoomCarriesRoomCommandsBothWays() throws Exception {
        // A sender's IM client in this process has made the meeting's room.
        List<String> senderGot = new CopyOnWriteArrayList<>();
        ZIM sender = ZIM.create(KeyCenter.appID(), app);
        sender.setEventHandler(new ZIMEventHandler() {
            @Override
            public void onReceiveRoomMessage(ZIM zim, ArrayList<ZIMMessage> messages, String roomID) {
                messages.forEach(m -> senderGot.add(new String(((ZIMCustomMessage) m).message, UTF_8)));
            }
        });
        ZIMUserInfo user = new ZIMUserInfo();
        user.userID = "phone-1";
        user.userName = "Phone";
        sender.login(user, "token-1", error -> { });
        ZIMRoomInfo room = new ZIMRoomInfo();
        room.roomID = "88001";
        room.roomName = "Phone";
        sender.createRoom(room, (info, error) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The meeting screen joins the meeting, and with it the IM room.
            server.answer(room(1));
            ParseHelper.INSTANCE.startPlayer("88001", null, 1, null);
            openAsked(1);
            Commands commands = new Commands();
            LeboEvent.getDefault().register(commands);
            idleUntil(() -> {
                ZIMCustomMessage command = new ZIMCustomMessage();
                command.message = "{\"cmdType\":3}".getBytes(UTF_8);
                sender.sendRoomMessage(command, "88001", (m, error) -> { });
                return commands.got.contains(3);
            });
            List<Integer> sent = new CopyOnWriteArrayList<>();
            ZegoHelper.INSTANCE.sendRoomMessage("{\"cmdType\":9}", sent::add);
            idleUntil(() -> senderGot.contains("{\"cmdType\":9}"));
            assertEquals(List.of(0), sent);
        } finally {
            sender.destroy();
        }
    }

    /** Room commands (LeboData 20) as they reach the app. */
    public static class Commands {
        final List<Integer> got = new CopyOnWriteArrayList<>();

        @LeboSubscribe
        public void onEvent(LeboData data) {
            if (data.type == 20) {
                got.add(data.code1);
            }
        }
    }

    @Test
    public void roomExtraInfoCarriesTheHostIdBack() {
        byte[] data = new SettingsSwitchUtils().setDID(4, "tv-1".getBytes()).setHID(3, "h-1".getBytes())
                .setDCID(6, "host-9".getBytes()).setOperate(true).setAllMute((byte) 1).getSwitchData();
        SettingsSwitchUtils parsed = new SettingsSwitchUtils();
        parsed.parseSwitch(data);
        assertEquals("host-9", parsed.getDcid());
        // Data cut inside the ids gives no host.
        SettingsSwitchUtils cut = new SettingsSwitchUtils();
        cut.parseSwitch(Arrays.copyOf(data, 10));
        assertEquals("", cut.getDcid());
    }
}
