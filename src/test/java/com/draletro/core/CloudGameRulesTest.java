/*
 * Checks, without any server, the pieces the play flow rests on: ACC protobuf envelopes, the
 * launch request built from SDK settings, control-stream packets dispatched to listeners, the
 * codec's commands to the host, ReportCode lookups, key translation, TimeoutManager timers, SPS
 * size parsing and IP address parsing. Most subjects are singletons or hold static state, so
 * tearDown drops DataCenter and stops the control stream manager after each test. Packets here are
 * assembled by hand with little-endian ByteBuffers, so each test also fixes the byte layout the
 * handler and codec use.
 */
package com.draletro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.core.controlstreamer.ControlStreamListener;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.network.logic.helper.MessageParser;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.binding.input.KeyboardTranslator;
import com.draletro.play.ping.IpAddressUtils;
import com.draletro.player.utils.SpsParser;
import com.pb.nano.Cloudgame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the play flow rests on: the ACC protocol, the control stream, settings, reports, timers, video sizes. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameRulesTest {
    @After
    public void tearDown() {
        // Releasing the instance makes the next getInstance start from fresh settings rather than
        // those this test stored.
        DataCenter.releaseInstance();
        ControlStreamManager.getInstance().stop();
    }

    @Test
    public void accMessagesRoundTripThroughTheEnvelope() throws Exception {
        Cloudgame.CGRspLaunchGame rsp = new Cloudgame.CGRspLaunchGame();
        rsp.header = new Cloudgame.CommonHeader();
        rsp.header.requestId = "req-1";
        rsp.result = new Cloudgame.CommonResult();
        rsp.result.gerrcode = 1011;
        // A value past 32 bits checks that 64-bit ids survive the round trip; the negative dpadId
        // below checks signed fields.
        rsp.runningGameId = 1L << 40;
        rsp.gameResource = new Cloudgame.GameResource();
        Cloudgame.PadInfo a = new Cloudgame.PadInfo();
        a.vpadId = 3;
        Cloudgame.PadInfo b = new Cloudgame.PadInfo();
        b.dpadId = -2;
        rsp.gameResource.vpadInfo = new Cloudgame.PadInfo[]{a, b};
        Cloudgame.CGMessage msg = new Cloudgame.CGMessage();
        msg.cmdtype = 8;
        msg.payload = MessageNano.toByteArray(rsp);

        // The parser picks the payload type from cmdtype, so with cmdtype 8 the payload comes back
        // as a CGRspLaunchGame.
        MessageParser.ParseResult r = new MessageParser().parseMessage(MessageNano.toByteArray(msg));
        assertEquals("req-1", r.requestId);
        assertEquals(1011, r.gerrcode);
        Cloudgame.CGRspLaunchGame back = (Cloudgame.CGRspLaunchGame) r.payload;
        assertEquals(1L << 40, back.runningGameId);
        assertEquals(2, back.gameResource.vpadInfo.length);
        assertEquals(3, back.gameResource.vpadInfo[0].vpadId);
        assertEquals(-2, back.gameResource.vpadInfo[1].dpadId);
        // Proto3 wire format: field 1 varint 8, field 3 length-delimited payload.
        assertEquals(0x08, MessageNano.toByteArray(msg)[0]);
        // Bytes that do not form a valid message give null rather than an exception.
        assertNull(new MessageParser().parseMessage(new byte[]{(byte) 0xFF, 0x01}));
    }

    @Test
    public void whatTheAppSetsIsWhatTheLaunchRequestCarries() throws Exception {
        SDKManager sdk = SDKManager.getInstance();
        sdk.setAppToken("app-token");
        // The second argument is the opaque string the launch request carries as opaque.
        sdk.prepare("7", "{\"level\":1}");
        sdk.setGameParams(com.draletro.play.api.GameType.GAME, "{\"seat\":2}");
        sdk.setIpV6Priority(true);
        sdk.setFrameRate(PlayFrameRate.F60);
        sdk.setMouseRelativeMode(true);
        // The game id is set directly on DataCenter, since the request reads it from there.
        DataCenter.getInstance().getGameInfo().setGameId(7);

        Cloudgame.CGReqLaunchGame req = Cloudgame.CGReqLaunchGame.parseFrom(
                ProtoMessageBuilder.buildLaunchGameRequest("id", "{}").payload);
        assertEquals(7, req.gameId);
        assertEquals("app-token", req.appToken);
        assertEquals("{\"level\":1}", req.opaque);
        assertEquals(1, req.extraInfo.length);
        assertEquals("{\"seat\":2}", req.extraInfo[0].bizParam);
        // These settings are checked in DataCenter's play, stream and SDK configs rather than in
        // the request.
        assertTrue(DataCenter.getInstance().getPlayConfig().ipv6Enabled);
        assertEquals(60, DataCenter.getInstance().getStreamConfig().fps);
        assertTrue(DataCenter.getInstance().getSdkConfig().relativeMouse);
        assertArrayEquals(new int[]{1920, 1080}, PlayQualityLevel.P1080.toResolution());
    }

    /**
     * Layout: short 2049, a short length covering the four-byte packet type plus payload, the int
     * packet type, then the payload; e.g. controlPacket(38, 1) is 9 bytes with length 5.
     */
    private static byte[] controlPacket(int packetType, byte... payload) {
        return ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 2049).putShort((short) (4 + payload.length)).putInt(packetType).put(payload).array();
    }

    @Test
    public void controlStreamNoticesReachEveryListener() throws Exception {
        AtomicInteger ready = new AtomicInteger();
        // Starts at -1 so a rotate call that never arrives cannot pass as rotation 0.
        AtomicInteger rotated = new AtomicInteger(-1);
        ControlStreamManager.getInstance().addListener(new ControlStreamListener() {
            @Override
            public void onReadyRender() {
                ready.incrementAndGet();
            }

            @Override
            public void onRotate(int rotate) {
                rotated.set(rotate);
            }
        });
        // Packet type 33 reaches onReadyRender and type 38 reaches onRotate with its first payload
        // byte.
        byte[] render = controlPacket(33);
        ControlStreamManager.getInstance().getHandler().handleData(render, render.length);
        byte[] rotate = controlPacket(38, (byte) 1);
        ControlStreamManager.getInstance().getHandler().handleData(rotate, rotate.length);
        assertEquals(1, ready.get());
        assertEquals(1, rotated.get());
        // a rumble from the input stream: controller 1, high motor 100, low motor 20
        List<String> rumbles = new ArrayList<>();
        SDKManager.getInstance().setOnVibrateDataListener(rumbles::add);
        // 14 bytes: type 518, length 10 (the int 31 plus three shorts), then controller 1, high
        // motor 100, low motor 20.
        byte[] rumble = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 518).putShort((short) 10).putInt(31).putShort((short) 1).putShort((short) 100).putShort((short) 20).array();
        ControlStreamManager.getInstance().getHandler().handleData(rumble, rumble.length);
        JSONObject motors = new JSONObject(rumbles.get(0));
        assertEquals(100, motors.getInt("highFreqMotor"));
        assertEquals(20, motors.getInt("lowFreqMotor"));
        // game data from the host (type 518, packet type 49) reaches the app as it came
        List<byte[]> gameData = new ArrayList<>();
        SDKManager.getInstance().setGameDataListener(gameData::add);
        // Type 518 with int 6, then packet type 49 and the two data bytes that must reach the app
        // unchanged.
        byte[] data = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 518).putShort((short) 0).putInt(6).putInt(49).put((byte) 7).put((byte) 8).array();
        ControlStreamManager.getInstance().getHandler().handleData(data, data.length);
        // The game data listener runs on the main looper, so the queue is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{7, 8}, gameData.get(0));

        // Commands to the host use the same little-endian header; the lock state is sent on change only.
        ByteBuffer volume = ByteBuffer.wrap(ControlStreamCodec.buildVolume(30)).order(ByteOrder.LITTLE_ENDIAN);
        // Length 5 is the four-byte command plus the one-byte volume.
        assertEquals(1538, volume.getShort());
        assertEquals(5, volume.getShort());
        assertEquals(ControlStreamCodec.CMD_VOLUME, volume.getInt());
        assertEquals(30, volume.get());
        // The codec remembers the last lock state, so a repeat of the same state encodes to null.
        assertNotNull(ControlStreamCodec.encodeLockState(true, false));
        assertNull(ControlStreamCodec.encodeLockState(true, false));
        // reset clears the remembered state, after which the same state is encoded again; that
        // state is static and outlives this test.
        ControlStreamCodec.reset();
        assertNotNull(ControlStreamCodec.encodeLockState(true, false));
    }

    @Test
    public void reportCodesTellErrorsStatusesAndExits() {
        assertTrue(ReportCode.CODE_REQ_GAME_ID_INVAID.isInError());
        assertFalse(ReportCode.CODE_REQ_GAME_ID_INVAID.bExitApp());
        assertTrue(ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUING.isInStatus());
        assertTrue(ReportCode.CODE_IPUT_FIRST_FRAME_TIMEOUT.bExitApp());
        assertEquals(0, ReportCode.CODE_RENDER_SUCC.errCode());
        // A known code resolves to its fixed entry.
        assertEquals(ReportCode.CODE_RSP_LAUNCH_GAME_OTHER_GAME_RUNNING, ReportCode.getEnum(1011, 0, false, ""));
        // An unknown code yields an entry carrying the given error code, exit flag and message.
        ReportCode unknown = ReportCode.getEnum(1999001, 1005, true, "app");
        assertEquals(1005, unknown.errCode());
        assertTrue(unknown.bExitApp());
        ReportCode again = ReportCode.getEnum(1999001, 1006, false, "again");
        // A second lookup of the same unknown code reflects the newer arguments, not the first
        // ones.
        assertEquals(1006, again.errCode());
        assertFalse(again.bExitApp());
        assertEquals("again", again.errCodeMsg());
    }

    @Test
    public void homeReachesTheHostAsItsHomeKey() {
        // Android's MOVE_HOME maps to 0x24, the host's home virtual key.
        assertEquals(0x24, KeyboardTranslator.toVirtualKey(KeyEvent.KEYCODE_MOVE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME)));
    }

    @Test
    public void timersFireTheirCountAndStopWhenCancelled() throws Exception {
        CountDownLatch three = new CountDownLatch(3);
        AtomicInteger once = new AtomicInteger();
        // Interval 10 ms with count 3, so the latch reaches zero after the third firing.
        TimeoutManager.getInstance().start("rules-repeat", 10, 3, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                three.countDown();
            }
        });
        TimeoutManager.getInstance().start("rules-once", 10, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                once.incrementAndGet();
            }
        });
        // Cancelled before its 50 ms pass; had it fired, once would jump by 100.
        TimeoutManager.getInstance().start("rules-cancelled", 50, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                once.addAndGet(100);
            }
        });
        TimeoutManager.getInstance().cancel("rules-cancelled");
        assertTrue(three.await(2, TimeUnit.SECONDS));
        // Sleeping past 50 ms gives the cancelled timer time to fire if cancel had failed, so once
        // equal to 1 proves both that the single timer fired once and that the cancel held.
        Thread.sleep(150);
        assertEquals(1, once.get());
        // After its three firings the repeating timer is no longer running.
        assertFalse(TimeoutManager.getInstance().isRunning("rules-repeat"));
    }

    /** Writes an H.264 SPS: baseline, frame coded, w x h macroblocks, cropped at the bottom. */
    private static byte[] sps(int mbsWide, int mbsHigh, int cropBottom) {
        // The three fixed bytes are profile_idc, the constraint flags and level_idc.
        StringBuilder bits = new StringBuilder("01000010" + "00000000" + "00011111");
        // Appends v as unsigned Exp-Golomb: v + 1 in binary after length minus one zeros, e.g. 0
        // gives "1" and 2 gives "011".
        java.util.function.IntConsumer ue = v -> {
            String s = Integer.toBinaryString(v + 1);
            bits.append("0".repeat(s.length() - 1)).append(s);
        };
        ue.accept(0);                   // seq_parameter_set_id
        ue.accept(0);                   // log2_max_frame_num_minus4
        ue.accept(2);                   // pic_order_cnt_type
        ue.accept(1);                   // max_num_ref_frames
        bits.append('0');               // gaps_in_frame_num_allowed
        ue.accept(mbsWide - 1);
        ue.accept(mbsHigh - 1);
        bits.append("1").append("1");   // frame_mbs_only, direct_8x8_inference
        // frame_cropping_flag; the four values below are the left, right, top and bottom offsets.
        bits.append(cropBottom > 0 ? "1" : "0");
        if (cropBottom > 0) {
            ue.accept(0);
            ue.accept(0);
            ue.accept(0);
            // For 4:2:0 frame coding each bottom crop unit is two rows, so a crop of 4 removes 8.
            ue.accept(cropBottom);
        }
        // vui_parameters_present_flag 0, then the RBSP stop bit before zero padding to a byte
        // boundary.
        bits.append("01");              // vui absent, stop bit
        while (bits.length() % 8 != 0) {
            bits.append('0');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An Annex B start code and the NAL header 0x67 for a sequence parameter set precede the
        // bits.
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(0x67);
        for (int i = 0; i < bits.length(); i += 8) {
            out.write(Integer.parseInt(bits.substring(i, i + 8), 2));
        }
        return out.toByteArray();
    }

    @Test
    public void videoSizesAndAddressesAreRead() {
        // 120 × 16 = 1920 wide; 68 × 16 = 1088 high, less 8 cropped rows, gives 1080.
        byte[] hd = sps(120, 68, 4);
        SpsParser.SpsInfo info = SpsParser.parse(hd, hd.length);
        assertEquals(1920, info.width);
        assertEquals(1080, info.height);
        // With no cropping the height is 30 × 16 = 480.
        byte[] small = sps(40, 30, 0);
        assertEquals(480, SpsParser.parse(small, small.length).height);

        assertArrayEquals(new byte[]{127, 0, 0, 1}, IpAddressUtils.getIpv4Bytes("127.0.0.1"));
        // An octet over 255 gives null instead of wrapping.
        assertNull(IpAddressUtils.getIpv4Bytes("256.1.1.1"));
        byte[] v6 = IpAddressUtils.getIpv6Bytes("::1");
        assertEquals(16, v6.length);
        // ::1 expands to 16 bytes with only the last set.
        assertEquals(1, v6[15]);
        assertFalse(IpAddressUtils.isIpv6("host.example"));
    }
}
