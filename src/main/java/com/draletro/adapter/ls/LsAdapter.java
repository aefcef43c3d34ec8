/*
 * connect replaces any running StreamEngine with a new one, and disconnect, destroy and release
 * stop it. The send overloads pack their values little-endian behind a code or marker byte, and
 * input() frames the result. firstFrame and rendered track the current stream. connect, startVideo
 * and stopStream reset them, so FIRST_VIDEO_FRAME_RECEIVED is reported on the first frame.
 * FIRST_VIDEO_FRAME_RENDERED follows once both that frame and a surface are present, whichever
 * comes last.
 */
package com.draletro.adapter.ls;

import android.view.SurfaceView;

import com.draletro.adapter.contract.Adapter;
import com.draletro.adapter.contract.AdapterCallback;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.AudioConfig;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.binding.video.BitrateSetter;
import com.draletro.play.binding.video.VideoController;
import com.draletro.play.binding.video.VideoFrameListener;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.player.network.LsNetworkController;
import com.limelight.lightstream.StreamEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The LS streaming stack: the stream engine's connection to the host's control port
 * (CoreDataStore.getControlPort), input sent as packets of type 0x0300 (the code byte then the
 * values), raw and game data as they are (type 0x0301 for game data). The first video frame is
 * reported received, and rendered once a surface is set; while input is paused nothing is sent.
 */
public class LsAdapter implements Adapter, AdapterCallback {
    private static final String TAG = "LsAdapter";
    public static final short TYPE_INPUT = 0x0300;
    public static final short TYPE_GAME_DATA = 0x0301;

    /**
     * Handed to each new StreamEngine; connect starts nothing while it is null, and release clears
     * it.
     */
    private volatile com.limelight.lightstream.a listener;
    /**
     * The running engine or null; every user copies it into a local first, so the null check and
     * the call see the same engine even if disconnect clears the field in between.
     */
    private volatile StreamEngine engine;
    private volatile VideoFrameListener frameListener;
    private volatile BitrateSetter bitrateSetter;
    private volatile SurfaceView surfaceView;
    /**
     * Gates only the input() path; raw control data and game data are sent regardless of it.
     */
    private volatile boolean inputPaused;
    /**
     * True until the current stream's first frame arrives; rendered records whether
     * FIRST_VIDEO_FRAME_RENDERED has been reported for that stream.
     */
    private volatile boolean firstFrame = true;
    private volatile boolean rendered;

    @Override
    public void init(PlayPreferences preferences, BitrateSetter bitrateSetter, LsNetworkController networkController, VideoController videoController) {
        this.bitrateSetter = bitrateSetter;
        this.frameListener = networkController;
        // A positive preferred bitrate is applied at once; bitrateSetter is not null-checked on
        // this path.
        if (preferences != null && preferences.bitrateKbps > 0) {
            bitrateSetter.setBitrate(preferences.bitrateKbps);
        }
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The first frame came before any surface, so the render report that onFrame deferred is
        // made now; the rendered check keeps it to one per stream.
        if (surfaceView != null && !firstFrame && !rendered) {
            rendered();
        }
    }

    @Override
    public void resume() {
        inputPaused = false;
    }

    /** Input pause on: the player's "enable input" marks the session paused. */
    @Override
    public void enableInput() {
        inputPaused = true;
    }

    @Override
    public void disableInput() {
        inputPaused = false;
    }

    @Override
    public void startVideo() {
        // Called before a new video starts, so its first frame is reported again.
        firstFrame = true;
        rendered = false;
    }

    @Override
    public void destroy() {
        // Unlike release, the listener is kept, so a later connect can start a new engine.
        disconnect();
        surfaceView = null;
    }

    @Override
    public void setListener(com.limelight.lightstream.a listener) {
        this.listener = listener;
    }

    @Override
    public void connect(String serverAddress, String serverName, int width, int height, int fps, int bitrate, int packetSize,
                        int streamMode, int decodeFlags, int encodeFlags, int format, String appId, int remoteMode, int hdrMode,
                        int colorRange, byte[] aesKey, byte[] rtpSeq, AudioConfig audioConfig, int audioMode, int codecMode,
                        String deviceType, String appName, int reserved, String sessionId, String token, String regionId, int version) {
        // Any earlier engine is stopped first, so a reconnect replaces it rather than running
        // beside it; this happens even when the listener check below then returns.
        disconnect();
        com.limelight.lightstream.a l = listener;
        if (l == null) {
            return;
        }
        // The port comes from the data store, not from the parameters; besides serverAddress, the
        // stream settings reach the engine only as the bitrate (to the setter) and sessionId.
        int port = DataCenter.getInstance().getCoreDataStore().getControlPort();
        Logger.log(9, TAG, "connect " + serverAddress + ":" + port + " " + width + "x" + height + "@" + fps + " " + bitrate + "kbps");
        // A zero or negative bitrate leaves the current setting unchanged.
        if (bitrateSetter != null && bitrate > 0) {
            bitrateSetter.setBitrate(bitrate);
        }
        firstFrame = true;
        rendered = false;
        // Every frame the engine delivers calls onFrame, which acts only on the first one per
        // stream.
        StreamEngine e = new StreamEngine(l, (index, data) -> onFrame());
        engine = e;
        e.start(serverAddress, port, sessionId);
    }

    private void onFrame() {
        // Example: frame arrives with no surface yet, so RECEIVED is reported and firstFrame
        // becomes false; a later setSurfaceView then sees !firstFrame && !rendered and reports
        // RENDERED.
        if (firstFrame) {
            firstFrame = false;
            VideoFrameListener fl = frameListener;
            if (fl != null) {
                fl.onVideoFrameEvent(VideoFrameListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RECEIVED);
            }
            if (surfaceView != null) {
                rendered();
            }
        }
    }

    private void rendered() {
        rendered = true;
        VideoFrameListener fl = frameListener;
        if (fl != null) {
            fl.onVideoFrameEvent(VideoFrameListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RENDERED);
        }
    }

    @Override
    public void disconnect() {
        // The field is cleared before stop, so sends that arrive while the engine is stopping find
        // no engine and return.
        StreamEngine e = engine;
        engine = null;
        if (e != null) {
            e.stop();
        }
    }

    @Override
    public void stopStream() {
        // The next frame from the engine counts as a first frame again, and the listener hears
        // that the video stopped.
        firstFrame = true;
        rendered = false;
        VideoFrameListener fl = frameListener;
        if (fl != null) {
            fl.onVideoFrameEvent(VideoFrameListener.VideoFrameEvent.FIRST_VIDEO_FRAME_STOPPED);
        }
    }

    /**
     * Also drops the listener, so connect returns without starting an engine until setListener is
     * called again.
     */
    @Override
    public void release() {
        disconnect();
        listener = null;
    }

    public boolean isConnected() {
        StreamEngine e = engine;
        return e != null && e.isConnected();
    }

    private void input(ByteBuffer values) {
        StreamEngine e = engine;
        if (e == null || inputPaused) {
            return;
        }
        // position() is the number of bytes put, and flip makes them readable from index 0.
        // Example: send(code, v1, v2, x, y) puts 1+1+1+2+2 = 7 bytes.
        byte[] body = new byte[values.position()];
        values.flip();
        values.get(body);
        e.send(StreamEngine.packet(TYPE_INPUT, body));
    }

    private static ByteBuffer buf() {
        // 32 bytes holds the largest body, the 17-byte one of the stick-and-trigger overload.
        return ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public void send(byte code, byte value) {
        input(buf().put(code).put(value));
    }

    @Override
    public void send(byte code, byte value1, byte value2, short x, short y) {
        input(buf().put(code).put(value1).put(value2).putShort(x).putShort(y));
    }

    @Override
    public void send(byte code, byte value1, byte value2, byte value3, short x, short y) {
        input(buf().put(code).put(value1).put(value2).put(value3).putShort(x).putShort(y));
    }

    @Override
    public void send(short value, byte code1, byte code2) {
        // The 'k' marker starts this overload's body: 'k', the short, then the two codes, 5 bytes
        // in all.
        input(buf().put((byte) 'k').putShort(value).put(code1).put(code2));
    }

    @Override
    public void send(short x, short y, byte code) {
        input(buf().put(code).putShort(x).putShort(y));
    }

    @Override
    public void send(short keyExt, short activeMask, short buttons, byte leftTrigger, byte rightTrigger,
                     short leftX, short leftY, short rightX, short rightY) {
        // The 'g' marker starts this body, followed by the fields in parameter order: 1 + 3×2 +
        // 2×1 + 4×2 = 17 bytes.
        input(buf().put((byte) 'g').putShort(keyExt).putShort(activeMask).putShort(buttons).put(leftTrigger).put(rightTrigger)
                .putShort(leftX).putShort(leftY).putShort(rightX).putShort(rightY));
    }

    @Override
    public void send(byte code) {
        input(buf().put(code));
    }

    /** Control-stream commands are sent as they are (already framed by ControlStreamCodec). */
    @Override
    public void sendRawData(byte[] data, int length) {
        StreamEngine e = engine;
        if (e == null) {
            return;
        }
        // Copies only the first length bytes and sends them unframed; a length beyond data.length
        // makes arraycopy throw IndexOutOfBoundsException.
        byte[] d = new byte[length];
        System.arraycopy(data, 0, d, 0, length);
        e.send(d);
    }

    @Override
    public void sendGameData(byte[] data) {
        StreamEngine e = engine;
        if (e != null) {
            // Wrapped as TYPE_GAME_DATA and, like raw data, sent even while input is paused.
            e.send(StreamEngine.packet(TYPE_GAME_DATA, data));
        }
    }

    /** The host switched codec: the stream restarts with the new one. */
    @Override
    public void onCodecChanged(boolean h265) {
        DataCenter.getInstance().getConnectInfo().setCodecChanged(true);
        DataCenter.getInstance().getGameSession().setHevcEnabled(h265);
        // stopStream resets first-frame tracking and reports FIRST_VIDEO_FRAME_STOPPED, so the
        // restarted stream's first frame is reported anew.
        stopStream();
    }

    @Override
    public void onEncodeFormatChanged(boolean h265) {
        // Only records the format; unlike onCodecChanged it neither marks the codec changed nor
        // resets frame tracking.
        DataCenter.getInstance().getGameSession().setHevcEnabled(h265);
    }
}
