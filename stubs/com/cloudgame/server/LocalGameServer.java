/**
 * Stand-in for the cloud-game servers (they are not reachable): one HTTP port on 127.0.0.1 that
 * plays the union server (area apply and release), the ACC server (websocket /v1/endpoint with
 * the protobuf CGMessage protocol: launch, rank, exit, heartbeat, stream status, vpads) and the
 * streaming host's HTTP side (/launch and its other requests); and the streaming host's control
 * port (resource port base + 15) for the stream engine: after the engine's start packet it sends
 * a few video frames and the "ready render" control packet, and keeps what the engine sends.
 * Every other path answers {"ret":{"code":0}}; a path the caller names is refused with its code.
 * The SDK is pointed here by the system property "vendor.server.url". It answers from its own
 * state; what it received can be read back.
 */
package com.cloudgame.server;

import com.google.protobuf.nano.MessageNano;
import com.limelight.lightstream.StreamEngine;
import com.pb.nano.Cloudgame;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalGameServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket http;
    private final ServerSocket control;
    private final int portBase;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Integer> accCommands = new CopyOnWriteArrayList<>();
    private final List<byte[]> streamPackets = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> bodies = new HashMap<>();
    private final Map<String, Integer> refusals = new ConcurrentHashMap<>();
    private volatile boolean closed;
    /** Game status sent after a launch: 1 allocated, 2 queuing first. */
    private volatile int allocStatus = 1;
    private volatile int frames = 3;

    public LocalGameServer() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = new ServerSocket(0, 50, lo);
        ServerSocket ctl = null;
        int base = 0;
        for (int seg = 300 + (int) (System.nanoTime() % 300); ctl == null && seg < 640; seg++) {
            try {
                ctl = new ServerSocket(seg * 100 + 15, 50, lo);
                base = seg;
            } catch (IOException busy) {
                ctl = null;
            }
        }
        if (ctl == null) {
            http.close();
            throw new IOException("no free control port");
        }
        control = ctl;
        portBase = base;
        accept(http, this::serveHttp);
        accept(control, this::serveStream);
    }

    /** The URL to set as "vendor.server.url". */
    public String url() {
        return "http://127.0.0.1:" + http.getLocalPort();
    }

    public int httpPort() {
        return http.getLocalPort();
    }

    /** The resource port segment this server's streaming host uses (ports segment x 100 + n). */
    public int portSegment() {
        return portBase;
    }

    public void setAllocStatus(int status) {
        allocStatus = status;
    }

    /** Refuses the requests of this path with this code (the union's "ret" code, the host's "retCode"). */
    public void refuse(String path, int code) {
        refusals.put(path, code);
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized String body(String path) {
        List<String> got = bodies(path);
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    /** The bodies of every request to this path, in the order they came. */
    public synchronized List<String> bodies(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, new ArrayList<>()));
    }

    public List<Integer> accCommands() {
        return new ArrayList<>(accCommands);
    }

    /** The packets the stream engine sent (framed: type, size, body). */
    public List<byte[]> streamPackets() {
        return new ArrayList<>(streamPackets);
    }

    public void close() {
        closed = true;
        for (Socket s : sockets) {
            quiet(s);
        }
        try {
            http.close();
            control.close();
        } catch (IOException ignored) {
        }
    }

    private interface Handler {
        void serve(Socket s) throws IOException;
    }

    private void accept(ServerSocket ss, Handler h) {
        Thread t = new Thread(() -> {
            while (!closed) {
                try {
                    Socket s = ss.accept();
                    sockets.add(s);
                    Thread w = new Thread(() -> {
                        try {
                            h.serve(s);
                        } catch (IOException ignored) {
                        } finally {
                            quiet(s);
                        }
                    }, "game-server-conn");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "game-server");
        t.setDaemon(true);
        t.start();
    }

    private static void quiet(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP ----

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return b.toString("UTF-8");
    }

    private void serveHttp(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        while (true) {
            String first = line(in);
            if (first == null || first.isEmpty()) {
                return;
            }
            String[] parts = first.split(" ");
            Map<String, String> headers = new HashMap<>();
            String h;
            while ((h = line(in)) != null && !h.isEmpty()) {
                int i = h.indexOf(':');
                if (i > 0) {
                    headers.put(h.substring(0, i).trim().toLowerCase(Locale.US), h.substring(i + 1).trim());
                }
            }
            String target = parts.length > 1 ? parts[1] : "/";
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            int len = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[len];
            new DataInputStream(in).readFully(body);
            requests.add(parts[0] + " " + path);
            synchronized (this) {
                bodies.computeIfAbsent(path, p -> new ArrayList<>()).add(new String(body, StandardCharsets.UTF_8));
            }
            if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && path.endsWith("/v1/endpoint")) {
                String accept = Base64.getEncoder().encodeToString(sha1(headers.get("sec-websocket-key") + WS_GUID));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                serveAcc(in, out);
                return;
            }
            String reply = answer(path);
            byte[] rb = reply.getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + rb.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(rb);
            out.flush();
        }
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String answer(String path) {
        try {
            if (refusals.containsKey(path)) {
                int code = refusals.get(path);
                return new JSONObject().put("ret", new JSONObject().put("code", code)).put("retCode", code).toString();
            }
            if (path.endsWith("/union/apply")) {
                JSONObject access = new JSONObject().put("access_ipv4_address", "127.0.0.1")
                        .put("access_ipv4_port", httpPort()).put("area_type", 0);
                JSONObject body = new JSONObject().put("flow_id", "flow-" + requests.size()).put("token", "acc-token")
                        .put("ugid", 1).put("uid", 1).put("access_info", access)
                        .put("game_info", new JSONObject().put("control_info_url", "").put("roomid", 1));
                return new JSONObject().put("ret", new JSONObject().put("code", 0).put("msg", "ok")).put("body", body).toString();
            }
            if (path.equals("/launch")) {
                return new JSONObject().put("retCode", 0).put("lsVersion", "1.0.0").put("aSessionId", "a-1")
                        .put("vSessionId", "v-1").put("cSessionId", "c-1").put("startupWaitSeconds", 0).toString();
            }
            if (path.equals("/cancel") || path.equals("/restartGame") || path.equals("/updateBaseInfo") || path.equals("/printScreen")) {
                return new JSONObject().put("retCode", 0).put("codeDesc", "ok").toString();
            }
            return new JSONObject().put("ret", new JSONObject().put("code", 0)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    // ---- ACC websocket ----

    private static byte[] readFrame(InputStream in, int[] opcode) throws IOException {
        DataInputStream d = new DataInputStream(in);
        int b0 = d.readUnsignedByte();
        int b1 = d.readUnsignedByte();
        opcode[0] = b0 & 0x0F;
        long len = b1 & 0x7F;
        if (len == 126) {
            len = d.readUnsignedShort();
        } else if (len == 127) {
            len = d.readLong();
        }
        byte[] mask = new byte[4];
        if ((b1 & 0x80) != 0) {
            d.readFully(mask);
        }
        byte[] data = new byte[(int) len];
        d.readFully(data);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= mask[i % 4];
        }
        return data;
    }

    private static synchronized void writeFrame(OutputStream out, int opcode, byte[] data) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (data.length < 126) {
            f.write(data.length);
        } else if (data.length < 65536) {
            f.write(126);
            f.write(data.length >> 8);
            f.write(data.length);
        } else {
            f.write(127);
            f.write(ByteBuffer.allocate(8).putLong(data.length).array());
        }
        f.write(data);
        out.write(f.toByteArray());
        out.flush();
    }

    private void serveAcc(InputStream in, OutputStream out) throws IOException {
        int[] op = new int[1];
        while (!closed) {
            byte[] data = readFrame(in, op);
            if (op[0] == 8) {
                writeFrame(out, 8, new byte[0]);
                return;
            }
            if (op[0] == 9) {
                writeFrame(out, 10, data);
                continue;
            }
            if (op[0] != 2) {
                continue;
            }
            Cloudgame.CGMessage msg = Cloudgame.CGMessage.parseFrom(data);
            accCommands.add(msg.cmdtype);
            onAcc(msg, out);
        }
    }

    private static Cloudgame.CommonHeader header(String requestId) {
        Cloudgame.CommonHeader h = new Cloudgame.CommonHeader();
        h.requestId = requestId == null ? "" : requestId;
        h.timestamp = System.currentTimeMillis();
        return h;
    }

    private static Cloudgame.CommonResult ok() {
        return new Cloudgame.CommonResult();
    }

    private static void send(OutputStream out, int cmd, MessageNano payload) throws IOException {
        Cloudgame.CGMessage m = new Cloudgame.CGMessage();
        m.cmdtype = cmd;
        m.version = 1;
        m.payload = MessageNano.toByteArray(payload);
        writeFrame(out, 2, MessageNano.toByteArray(m));
    }

    private Cloudgame.GameResource resource() {
        Cloudgame.GameResource r = new Cloudgame.GameResource();
        r.resourceIpv4Address = "127.0.0.1";
        r.resourceIpv4Portseg = portBase;
        r.resourceType = 1;
        r.aSessionId = "a-1";
        r.vSessionId = "v-1";
        r.cSessionId = "c-1";
        r.flowSessionId = "fs-1";
        r.chargeId = "charge-1";
        r.vmid = 7;
        Cloudgame.PadInfo pad = new Cloudgame.PadInfo();
        pad.vpadId = 1;
        r.vpadInfo = new Cloudgame.PadInfo[]{pad};
        r.vpadTotal = 4;
        return r;
    }

    private Cloudgame.CGNtfGameStatus gameStatus(int status) {
        Cloudgame.CGNtfGameStatus n = new Cloudgame.CGNtfGameStatus();
        n.header = header("");
        n.gameStatus = status;
        n.queueRank = status == 2 ? 3 : 0;
        n.queueTotal = status == 2 ? 5 : 0;
        n.gameInfo = new Cloudgame.GameInfo();
        n.decodeInfo = new Cloudgame.DecodeInfo();
        n.gameResource = resource();
        return n;
    }

    private void onAcc(Cloudgame.CGMessage msg, OutputStream out) throws IOException {
        switch (msg.cmdtype) {
            case 7: {
                Cloudgame.CGReqLaunchGame req = Cloudgame.CGReqLaunchGame.parseFrom(msg.payload);
                Cloudgame.CGRspLaunchGame rsp = new Cloudgame.CGRspLaunchGame();
                rsp.header = header(req.header.requestId);
                rsp.result = ok();
                rsp.flowId = "flow-acc";
                send(out, 8, rsp);
                if (allocStatus == 2) {
                    send(out, 17, gameStatus(2));
                }
                send(out, 17, gameStatus(1));
                break;
            }
            case 21: {
                Cloudgame.CGReqLaunchRank req = Cloudgame.CGReqLaunchRank.parseFrom(msg.payload);
                Cloudgame.CGRspLaunchRank rsp = new Cloudgame.CGRspLaunchRank();
                rsp.header = header(req.header.requestId);
                rsp.result = ok();
                rsp.rank = 3;
                rsp.total = 5;
                rsp.ewtime = 30;
                rsp.period = 15;
                send(out, 22, rsp);
                break;
            }
            case 9: {
                Cloudgame.CGReqExitGame req = Cloudgame.CGReqExitGame.parseFrom(msg.payload);
                Cloudgame.CGRspExitGame rsp = new Cloudgame.CGRspExitGame();
                rsp.header = header(req.header.requestId);
                rsp.result = ok();
                send(out, 10, rsp);
                break;
            }
            case 5: {
                Cloudgame.CGReqHeartbeat req = Cloudgame.CGReqHeartbeat.parseFrom(msg.payload);
                Cloudgame.CGRspHeartbeat rsp = new Cloudgame.CGRspHeartbeat();
                rsp.header = header(req.header.requestId);
                rsp.result = ok();
                rsp.period = 5;
                send(out, 6, rsp);
                break;
            }
            case 33: {
                Cloudgame.CGReqAllocVPad req = Cloudgame.CGReqAllocVPad.parseFrom(msg.payload);
                Cloudgame.CGRspAllocVPad rsp = new Cloudgame.CGRspAllocVPad();
                rsp.header = header(req.header.requestId);
                rsp.result = ok();
                rsp.gameResource = resource();
                send(out, 34, rsp);
                break;
            }
            case 37: {
                Cloudgame.CGCNtfStreamStatus req = Cloudgame.CGCNtfStreamStatus.parseFrom(msg.payload);
                Cloudgame.CGCCfmStreamStatus rsp = new Cloudgame.CGCCfmStreamStatus();
                rsp.header = header(req.header.requestId);
                rsp.result = ok();
                send(out, 38, rsp);
                break;
            }
            default:
                break;
        }
    }

    // ---- The streaming host's control port ----

    private void serveStream(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        byte[] head = new byte[4];
        in.readFully(head);
        int size = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xFFFF;
        byte[] start = new byte[size];
        in.readFully(start);
        streamPackets.add(concat(head, start));
        synchronized (out) {
            for (int i = 1; i <= frames; i++) {
                byte[] frame = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(i).putInt(0).array();
                out.write(StreamEngine.packet(StreamEngine.TYPE_VIDEO, frame));
            }
            ByteBuffer ready = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            ready.putShort((short) 2049).putShort((short) 4).putInt(33);
            out.write(ready.array());
            out.flush();
        }
        while (!closed) {
            in.readFully(head);
            size = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xFFFF;
            byte[] body = new byte[size];
            in.readFully(body);
            streamPackets.add(concat(head, body));
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
