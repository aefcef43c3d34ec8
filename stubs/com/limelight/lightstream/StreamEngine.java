/**
 * Stand-in for the stream engine (the real engine, with its native media stack, is not
 * available). It opens a TCP connection to the streaming host's control port and exchanges
 * packets framed as little-endian short type, short size, then size bytes. It first sends a start
 * packet (type 0x0500) with the session id; then host packets of the control types (518, 1537,
 * 1538, 2049) go to the listener as control data, and type 0x0100 packets (int frame index, then
 * data) count as video frames, reported as statistics and to the FrameSink. There is no media:
 * frames are not decoded. send() writes the SDK's input and commands to the host.
 */
package com.limelight.lightstream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class StreamEngine {
    public static final short TYPE_START = 0x0500;
    public static final short TYPE_VIDEO = 0x0100;

    /** Receives the video frames of the stream. */
    public interface FrameSink {
        void onFrame(int frameIndex, byte[] data);
    }

    private final a listener;
    private final FrameSink sink;
    private volatile Socket socket;
    private volatile boolean stopped;
    private int lastFrame = -1;
    private int lost;

    public StreamEngine(a listener, FrameSink sink) {
        this.listener = listener;
        this.sink = sink;
    }

    /** Connects on a thread of its own; the result comes as c(0) or c(-1). */
    public void start(final String host, final int port, final String sessionId) {
        stopped = false;
        Thread t = new Thread(() -> run(host, port, sessionId), "stream-engine");
        t.setDaemon(true);
        t.start();
    }

    private void run(String host, int port, String sessionId) {
        listener.a("connect");
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 5000);
            socket = s;
            listener.a();
            listener.b("connect");
            send(packet(TYPE_START, (sessionId == null ? "" : sessionId).getBytes(StandardCharsets.UTF_8)));
            listener.c(0);
        } catch (IOException e) {
            close(s);
            listener.c(-1);
            return;
        }
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[4];
            while (!stopped) {
                in.readFully(head);
                ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                short type = hb.getShort();
                int size = hb.getShort() & 0xFFFF;
                byte[] body = new byte[size];
                in.readFully(body);
                if (type == TYPE_VIDEO) {
                    onVideo(body);
                } else {
                    byte[] whole = new byte[4 + size];
                    System.arraycopy(head, 0, whole, 0, 4);
                    System.arraycopy(body, 0, whole, 4, size);
                    listener.a(whole, whole.length);
                }
            }
        } catch (IOException e) {
            if (!stopped) {
                listener.a(-1L);
            }
        } finally {
            close(s);
        }
    }

    private void onVideo(byte[] body) {
        if (body.length < 4) {
            return;
        }
        int index = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (lastFrame >= 0 && index > lastFrame + 1) {
            lost += index - lastFrame - 1;
        }
        lastFrame = index;
        listener.a(2, index, lost, 0);
        byte[] data = new byte[body.length - 4];
        System.arraycopy(body, 4, data, 0, data.length);
        if (sink != null) {
            sink.onFrame(index, data);
        }
    }

    public static byte[] packet(short type, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(type);
        b.putShort((short) body.length);
        b.put(body);
        return b.array();
    }

    /** Writes already framed bytes to the host; false when not connected. */
    public synchronized boolean send(byte[] framed) {
        Socket s = socket;
        if (s == null || s.isClosed()) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(framed);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void stop() {
        stopped = true;
        Socket s = socket;
        socket = null;
        close(s);
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }
}
