package com.hpplay.happyplay.aw;

import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static org.junit.Assert.assertEquals;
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

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** AirPlayService starts the cast receiver, and senders reach the app through it. */
@RunWith(RobolectricTestRunner.class)
public class CastReceiverTest {
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    @Rule
    public TestServer server = new TestServer();

    /** The service as it runs once the signature check passes (onStartCommand's first steps). */
    private ServerInfo startServiceBehindSignCheck() {
        AppUnderTest.startBehindSignCheck();
        Robolectric.buildService(AirPlayService.class).create();
        DeviceNameUtil.getDeviceNameForStart();
        FunctionListImpl.isModelInWhiteList();
        idleUntil(() -> LelinkImpl.getServerInfo() != null && LelinkImpl.getServerInfo().serviceStatus == 1);
        return LelinkImpl.getServerInfo();
    }

    @Test
    public void serviceStartsTheReceiverOnceNameAndWhiteListAreThere() {
        AppUnderTest.startBehindSignCheck();
        Robolectric.buildService(AirPlayService.class).create();
        DeviceNameUtil.getDeviceNameForStart();
        assertNull(LelinkImpl.getServerInfo());

        server.answer("{\"status\":200,\"data\":{\"ding\":0,\"moreCast\":1}}");
        FunctionListImpl.isModelInWhiteList();
        idleUntil(() -> LelinkImpl.getServerInfo() != null && LelinkImpl.getServerInfo().serviceStatus == 1);
        assertEquals(DeviceNameUtil.getDeviceName(), LelinkImpl.getServerInfo().deviceName);
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("a=getFunctionList")));
        idleUntil(() -> !App.sPinCode.isEmpty());
    }

    /** A sender on this machine: one pass session with the receiver. */
    private static final class Sender implements AutoCloseable {
        private final Socket mSocket;
        private final BufferedReader mIn;

        Sender(ServerInfo info) throws Exception {
            mSocket = new Socket("127.0.0.1", info.remotePort);
            mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
        }

        JSONObject ask(String message) throws Exception {
            OutputStream out = mSocket.getOutputStream();
            out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String[] reply = new String[1];
            new Thread(() -> {
                try {
                    reply[0] = mIn.readLine();
                } catch (Exception ignored) {
                }
            }).start();
            idleUntil(() -> reply[0] != null);
            return new JSONObject(reply[0]);
        }

        @Override
        public void close() throws Exception {
            mSocket.close();
        }
    }

    @Test
    public void aSenderOnThisMachineGetsTheStatusItAsksFor() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            JSONObject reply = sender.ask("{\"passtype\":1006,\"uid\":\"phone-1\"}");
            assertEquals(1007, reply.getInt("passtype"));
            assertEquals(0, reply.getInt("state"));
            assertEquals(0, reply.getInt("isLogin"));
            assertEquals("phone-1", reply.getString("uid"));
        }
    }

    @Test
    public void joinRequestsAreRefusedInAMeetingAndNeedALogin() throws Exception {
        try (Sender sender = new Sender(startServiceBehindSignCheck())) {
            App.sMeetingState = 2;
            JSONObject refused = sender.ask("{\"passtype\":1000,\"meetingID\":\"m1\"}");
            assertEquals(2002, refused.getInt("passtype"));
            assertEquals(0, refused.getInt("state"));

            App.sMeetingState = 0;
            JSONObject login = sender.ask("{\"passtype\":1000,\"meetingID\":\"m1\"}");
            assertEquals(0, login.getInt("isLogin"));
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("m1", ((PassMsgBean) page.getSerializableExtra("passMsgBean")).meetingID);
        }
    }
}
