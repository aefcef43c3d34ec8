/*
 * Drives the SDK layers under the meeting screen directly under Robolectric. It covers the desktop
 * join against a local test server, joining the IM room, peer messaging through the IM controller,
 * and the H.264 parsing helpers on hand-built byte arrays. Setup runs before each test: it starts
 * the app behind its signature check, sets the app secret used for desktop passwords and the
 * meeting id, and registers an Events collector on the default bus. Tests then pump the main
 * looper with runUntil until an expected event type or server request appears.
 */
package com.hpplay.happyplay.cast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;
import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.TestServer;
import com.hpplay.happyplay.lib.event.LeboData;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.sdk.sink.common.desktop.DeskTopAccountInfo;
import com.hpplay.sdk.sink.common.mpi.im.IIMController;
import com.hpplay.sdk.sink.common.mpi.im.IIMStateListener;
import com.hpplay.sdk.sink.mirror.CodecUtils;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;
import com.hpplay.sdk.source.zego.im.KeyCenter;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.entity.ZIMCustomMessage;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMErrorCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules under the cloud desktop, the IM room and the mirror players. */
@RunWith(RobolectricTestRunner.class)
public class CastSdkRulesTest {
    /**
     * Rules run for each test: the app under test and a local server that records every request in
     * server.requests for the assertions.
     */
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    @Rule
    public TestServer server = new TestServer();

    /**
     * AES key the tests encrypt desktop passwords with; setup also stores it as the session's app
     * secret, so only passwords made with it decrypt in the SDK.
     */
    private static final String SECRET = "fedcba9876543210";
    /**
     * Collects every LeboData posted on the default bus during a test; it is registered in setup.
     */
    private final Events events = new Events();

    /** LeboData as the app's screens get them. */
    public static class Events {
        /**
         * A copy-on-write list, so a test can stream over it while the bus appends.
         */
        final List<LeboData> got = new CopyOnWriteArrayList<>();

        @LeboSubscribe
        public void onEvent(LeboData data) {
            got.add(data);
        }

        /**
         * True once any collected event has this type; tests poll it through runUntil.
         */
        boolean has(int type) {
            return got.stream().anyMatch(d -> d.type == type);
        }
    }

    @Before
    public void behindSignCheck() {
        AppUnderTest.startBehindSignCheck();
        // The join test encrypts its password with this same constant, so decryption succeeds
        // there, while the plain string in the failing test does not decrypt.
        Session.getInstance().mAppSecret = SECRET;
        // The second IM client later joins room 77001, the id set here.
        App.sMeetingId = "77001";
        LeboEvent.getDefault().register(events);
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds; each advances the main looper's clock by 100 ms and sleeps 10 ms of
        // real time so work on other threads can progress, bounding the wait at 50 s of looper
        // time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked again after the loop, so a condition still false after 500 rounds fails the test
        // instead of ending the wait silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds an account with fixed user and region fields and starts a join with a set-up activity
     * and a StreamView on it; an empty desktopId makes the SDK list the account's desktops first,
     * as the first test shows.
     */
    private void joinDesk(String pwd, String desktopId) {
        DeskTopAccountInfo account = new DeskTopAccountInfo();
        account.userId = "u-1";
        account.pwd = pwd;
        account.regionId = "cn-test";
        account.regionNumber = "r1";
        account.desktopId = desktopId;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeskHelper.INSTANCE.joinDesk("m-1", "desk-1", new StreamView(activity), activity, "77001", account);
    }

    @Test
    public void withoutADesktopIdTheAccountsDesktopsAreListedAndTheTicketIsPolledUntilReady() throws Exception {
        // The password is made as the SDK reads it: AES in ECB mode with PKCS5 padding under the
        // app secret, then Base64.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET.getBytes(UTF_8), "AES"));
        // The connection ticket is Base64 of INI text in a [Desktop] section; with ForceTlsType=1
        // the engine's start log below ends in (tls), and address and port give
        // gw.desktop.example:443.
        String ticket = Base64.getEncoder().encodeToString(("[Desktop]\nForceTlsType=1\nGWTokenPart1=a\nGWTokenPart2=b\n"
                + "GatewayDomainAddress=gw.desktop.example\nGatewayPort=443\nGatewayWssPort=443\n").getBytes(UTF_8));
        server.answer("Action=GetLoginToken", "{\"LoginToken\":\"lt-1\",\"SessionId\":\"s-1\"}");
        server.answer("Action=DescribeDesktops", "{\"Desktops\":[{\"DesktopId\":\"d-9\",\"DesktopName\":\"Office\"},"
                + "{\"DesktopId\":\"d-8\",\"DesktopName\":\"Lab\"}]}");
        // Two answers served in turn: the first reports the task still RUNNING, so the SDK polls
        // again with TaskId=t-1 and then gets the FINISHED ticket.
        server.answer("Action=GetConnectionTicket", "{\"TaskId\":\"t-1\",\"TaskStatus\":\"RUNNING\"}",
                "{\"TaskId\":\"t-1\",\"TaskStatus\":\"FINISHED\",\"Ticket\":\"" + ticket + "\"}");
        joinDesk(Base64.getEncoder().encodeToString(cipher.doFinal("pass-1".getBytes(UTF_8))), "");

        // Event type 2 is awaited as the sign that the desktop start went through.
        runUntil(() -> events.has(2));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("Action=DescribeDesktops") && r.contains("LoginToken=lt-1")));
        List<String> tickets = server.requests.stream().filter(r -> r.contains("Action=GetConnectionTicket")).toList();
        // Only the first listed desktop's ticket is asked for, polled once more, and started.
        assertEquals(List.of("d-9", "d-9"), tickets.stream().map(t -> t.replaceAll("(?s).*DesktopId=([^&]*).*", "$1")).toList());
        // The first ticket request starts a task and carries no TaskId; the poll carries the id
        // the first answer returned.
        assertFalse(tickets.get(0).contains("TaskId=t-1"));
        assertTrue(tickets.get(1).contains("TaskId=t-1"));
        // No error event of type 1 was posted along the way.
        assertFalse(events.has(1));
        // The engine logs each start as start <desktop> at <gateway>:<port>, adding (tls) when the
        // ticket forces TLS; exactly one start is expected.
        assertEquals(List.of("start d-9 at gw.desktop.example:443 (tls)"), ShadowLog.getLogsForTag("ASPEngineN").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("start ")).toList());
    }

    @Test
    public void aPasswordThatDoesNotDecryptEndsTheJoinBeforeAnyRequest() throws Exception {
        // A password that is not Base64 of AES ciphertext fails decryption.
        joinDesk("not-encrypted", "d-1");
        runUntil(() -> events.has(1));
        LeboData error = events.got.stream().filter(d -> d.type == 1).findFirst().get();
        // The error text names the login step's decryption; code2 stays 0.
        assertEquals("1000:login, dec pwd error", error.msg1);
        assertEquals(0, error.code2);
        // No request carries an Action= parameter, so neither a login token nor any desktop call
        // was asked for.
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("Action=")));
        assertFalse(events.has(2));
    }

    @Test
    public void joiningAnImRoomNobodyMadeFailsAndTheMeetingsMakerMakesIt() throws Exception {
        // Argument 1 joins a room nobody has created; the failure posts event 21.
        ZegoHelper.INSTANCE.joinZegoRoom(1);
        runUntil(() -> events.has(21));

        // Logged in already, making the meeting's room needs no new login; another client can
        // then join it.
        ZegoHelper.INSTANCE.joinZegoRoom(0);
        // Idling lets the room creation posted on the main looper finish before the second client
        // tries to join.
        shadowOf(Looper.getMainLooper()).idle();
        // A second IM client in the same process, with its own user, acts as another device.
        ZIM other = ZIM.create(KeyCenter.appID(), RuntimeEnvironment.getApplication());
        try {
            ZIMUserInfo user = new ZIMUserInfo();
            user.userID = "phone-2";
            user.userName = "Phone";
            // The login result is ignored; the join below reports any failure.
            other.login(user, "token-2", error -> { });
            List<ZIMErrorCode> joined = new CopyOnWriteArrayList<>();
            // Records the join callback's error code; SUCCESS proves the room exists under the
            // meeting id.
            other.joinRoom("77001", (info, error) -> joined.add(error.code));
            runUntil(() -> !joined.isEmpty());
            assertEquals(List.of(ZIMErrorCode.SUCCESS), joined);
        } finally {
            // Destroyed in finally, so a failed assertion does not leave the second client alive.
            other.destroy();
        }
    }

    @Test
    public void aPeerMessageGoesToThatUserAndALoginWithoutAUserIdFailsToTheListener() throws Exception {
        IIMController im = LeTalkSinkSDK.getInstance().getImController();
        List<String> logins = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the listener, recording only onLoginResult as first:second
        // argument and ignoring every other callback.
        im.setStateListener((IIMStateListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IIMStateListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onLoginResult")) {
                        logins.add(args[0] + ":" + args[1]);
                    }
                    return null;
                }));
        im.create(RuntimeEnvironment.getApplication());
        // No token can be made for an empty user id.
        im.login("", "TV", 86400);
        // The failure is reported synchronously: the listener already holds result 1 with the IM
        // SDK's FAILED code when login returns.
        assertEquals(List.of("1:" + ZIMErrorCode.FAILED.value()), logins);

        ZIM phone = ZIM.create(KeyCenter.appID(), RuntimeEnvironment.getApplication());
        try {
            List<String> phoneGot = new CopyOnWriteArrayList<>();
            // The phone's handler records each peer message as sender:text, decoding the custom
            // message bytes as UTF-8.
            phone.setEventHandler(new ZIMEventHandler() {
                @Override
                public void onReceivePeerMessage(ZIM zim, ArrayList<ZIMMessage> messages, String fromUserID) {
                    messages.forEach(m -> phoneGot.add(fromUserID + ":" + new String(((ZIMCustomMessage) m).message, UTF_8)));
                }
            });
            ZIMUserInfo user = new ZIMUserInfo();
            user.userID = "phone-2";
            user.userName = "Phone";
            phone.login(user, "token-2", error -> { });
            // The TV logs in as tv-1, which then appears as the sender of the peer message.
            im.login("tv-1", "TV", 86400);
            shadowOf(Looper.getMainLooper()).idle();
            List<Integer> sent = new CopyOnWriteArrayList<>();
            // Sent to user phone-2 only; the callback records the send result, asserted below to
            // be 0.
            im.sendMessage("{\"cmdType\":9}", "phone-2", true, sent::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("tv-1:{\"cmdType\":9}"), phoneGot);
            assertEquals(List.of(0), sent);
        } finally {
            phone.destroy();
        }
    }

    @Test
    public void keyFramesSplitIntoParameterSetsAndTheIFrame() {
        // Annex-B NAL units with four- or three-byte start codes; header bytes 0x67, 0x68 and 0x65
        // are SPS, PPS and IDR slice, and 0x01 a following non-IDR slice.
        byte[] sps = {0, 0, 0, 1, 0x67, 1, 2};
        byte[] pps = {0, 0, 1, 0x68, 3};
        byte[] idr = {0, 0, 0, 1, 0x65, 4, 0, 0, 1, 0x01, 5};
        byte[] key = concat(sps, pps, idr);
        // A buffer beginning with the SPS reports type 7; a buffer without a start code reports -1
        // below.
        assertEquals(7, CodecUtils.getFrameType(key));
        // Results land in static fields, so each assertion reads state left by the latest parse.
        CodecUtils.parseKeyFrame(key);
        assertArrayEquals(sps, CodecUtils.mSps);
        assertArrayEquals(pps, CodecUtils.mPps);
        // The I-frame runs from the IDR unit to the end, slices after it included.
        assertArrayEquals(idr, CodecUtils.mIFrame);
        // Without an IDR unit the I-frame field is reset to null.
        CodecUtils.parseKeyFrame(concat(sps, pps));
        assertNull(CodecUtils.mIFrame);
        assertEquals(-1, CodecUtils.getFrameType(new byte[]{1, 0x67}));

        // isHead gives the start code's length at an offset: 4 at offset 0 (0,0,0,1), 3 at offset
        // 7 where the PPS starts with 0,0,1, and -1 at offset 8, inside that start code.
        assertEquals(4, com.hpplay.sdk.sink.wr.CodecUtils.isHead(key, 0));
        assertEquals(3, com.hpplay.sdk.sink.wr.CodecUtils.isHead(key, sps.length));
        assertEquals(-1, com.hpplay.sdk.sink.wr.CodecUtils.isHead(key, 1 + sps.length));
        // An all-zero 1920-byte buffer counts as empty; one non-zero byte makes it not.
        assertTrue(com.hpplay.sdk.sink.wr.CodecUtils.isEmpty(new byte[1920], 0));
        assertFalse(com.hpplay.sdk.sink.wr.CodecUtils.isEmpty(new byte[]{0, 0, 3, 0}, 0));
    }

    /**
     * Joins the arrays in order: sums their lengths, then copies each at a running offset; parts
     * of 7, 5 and 11 bytes give 23 bytes with parts at 0, 7 and 12.
     */
    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }
}
