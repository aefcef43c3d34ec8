/*
 * Receives video and audio frames from a cloud mirror controller module and queues them for
 * per-stream worker threads. start calls startVideo and startAudio, which launch the workers only
 * when a player exists, then registers the frame callback and begins pulling. stop stops pulling,
 * clears the start flags so the worker loops end, and drops the session ID. Video frames are
 * counted and held back until a type-7 frame has been split at its third start code; audio bytes
 * are regrouped into 1920-byte chunks. The volatile start flags are shared between the callback
 * threads and the workers.
 */
package com.hpplay.sdk.sink.wr.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.sink.common.mirror_volcano.ICloudMirrorController;
import com.hpplay.sdk.sink.common.mirror_volcano.ICustomGatherFrameCallback;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.wr.CodecUtils;
import com.hpplay.sdk.sink.wr.FrameBean;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class VolcanoPlayer implements IMirrorPlayer {
    private static final String TAG = "VolcanoPlayer";

    private Context mContext;
    private BaseMirrorPlayer mVideoPlayer;
    private BaseMirrorPlayer mAudioPlayer;
    private ICloudMirrorController mCloudMirrorController;
    private String mSessionID;
    /**
     * Unbounded queue filled by the frame callback and drained by the video worker thread.
     */
    private LinkedBlockingQueue<FrameBean> mVideoFrameList = new LinkedBlockingQueue<>();
    private Thread mVideoThread;
    /**
     * Staging buffer that collects audio bytes until one chunk is complete; its capacity sets the
     * chunk size used by receiveAudio, and leftover bytes carry over between callbacks.
     */
    private ByteBuffer mAudioBuffer = ByteBuffer.allocate(1920);
    private LinkedBlockingQueue<byte[]> mAudioFrameList = new LinkedBlockingQueue<>();
    private Thread mAudioThread;
    /**
     * Wall-clock time of the last periodic frame log, used to limit that log to one line per 10
     * seconds.
     */
    private Long mVideoCallbackTime = 0L;
    /**
     * Set once a type-7 frame has been split; until then, plain frames are discarded.
     */
    private boolean hasFirstSpspps = false;
    /**
     * Ensures the key-frame request message is logged only once.
     */
    private boolean hasRequireSpspps = false;
    /**
     * Volatile so the worker loops see changes made by start and stop on other threads.
     */
    private volatile boolean isStartVideo = false;
    private volatile boolean isStartAudio = false;
    /**
     * Running byte total of received video frames, reset each time startVideoRender runs.
     */
    private long mMirrorDataCount = 0;

    public VolcanoPlayer(Context context) {
        mContext = context;
        try {
            // If loading throws, the field stays null and start and stop return early after
            // logging.
            mCloudMirrorController = (ICloudMirrorController) ModuleLinker.getInstance().loadModule("0A2CFBA2B94DEE91BF82FD4DDCA3E61A");
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    @Override
    public void start(String url) {
        // The workers start before the callback is registered, so frames that arrive after
        // startPull find the start flags already set and are queued rather than dropped.
        startVideo();
        startAudio();
        if (mCloudMirrorController == null) {
            SinkLog.w(TAG, "stop,value is invalid");
            return;
        }
        mCloudMirrorController.setCustomGatherFrameCallback(iFrameCallback);
        mCloudMirrorController.startPull();
    }

    @Override
    public void stop(String url) {
        if (mCloudMirrorController == null) {
            SinkLog.w(TAG, "stop,value is invalid");
            return;
        }
        // Pulling stops before the workers are shut down.
        mCloudMirrorController.stopPull();
        stopVideo();
        stopAudio();
        // A null session ID makes the workers' TextUtils.isEmpty checks true.
        mSessionID = null;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurface(surface);
        }
    }

    @Override
    public void setPlayInfo(PlayInfo playInfo) {

    }

    @Override
    public void setFrameDrop(boolean isDrop) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setFrameDrop(isDrop);
        }
    }

    @Override
    public long[] getFps() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getFps();
        }
        // Returns an empty array, not null, when there is no video player.
        return new long[0];
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        // The same listener goes to both players, so either stream can report readiness.
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnPreparedListener(onPreparedListener);
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.setOnPreparedListener(onPreparedListener);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnCompletionListener(onCompletionListener);
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        }
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnErrorListener(onErrorListener);
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnInfoListener(onInfoListener);
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        }
    }

    private ICustomGatherFrameCallback iFrameCallback = new ICustomGatherFrameCallback() {

        @Override
        public void onVideoFrameCallback(ByteBuffer buff, int size, long timestamp) {
            // Scales the timestamp by 1000 before it is stored as pts; for example, 40 becomes
            // 40000.
            timestamp = timestamp * 1000;
            byte[] frame = new byte[size];
            // Copies size bytes from the buffer's current position; a buffer with fewer bytes
            // remaining throws BufferUnderflowException.
            buff.get(frame);
            // Bytes are counted even when the frame is dropped below.
            setMirrorData(frame.length);
            int frameType = CodecUtils.getFrameType(frame);
            // The first frame always logs, because mVideoCallbackTime starts at 0.
            if (System.currentTimeMillis() - mVideoCallbackTime >= 10000) {
                SinkLog.i(TAG, "onFrameCallback  " + frame.length + "/" + frameType + "/" + mVideoFrameList.size() + "/" + timestamp);
                mVideoCallbackTime = System.currentTimeMillis();
            }
            // Frames arriving while no video worker runs are dropped, as audio is.
            if (!isStartVideo) {
                return;
            }
            // Type 7 carries the parameter sets together with the key frame; split them into two frames
            if (frameType == 7) {
                // Position 0 means fewer than three start codes were found, and the frame falls
                // through to normal handling.
                int position = findIPosition(frame);
                if (position > 0) {
                    // The first part holds the bytes before the third start code and the second
                    // part holds the rest, with the same pts; for example, a 100-byte frame whose
                    // third start code is at 40 yields frames of 40 and 60 bytes.
                    byte[] bytes1 = new byte[position];
                    System.arraycopy(frame, 0, bytes1, 0, bytes1.length);
                    FrameBean frameBean1 = new FrameBean();
                    frameBean1.frame = bytes1;
                    frameBean1.pts = timestamp;
                    mVideoFrameList.offer(frameBean1);
                    byte[] bytes2 = new byte[frame.length - position];
                    System.arraycopy(frame, position, bytes2, 0, bytes2.length);
                    FrameBean frameBean2 = new FrameBean();
                    frameBean2.frame = bytes2;
                    frameBean2.pts = timestamp;
                    mVideoFrameList.offer(frameBean2);
                    if (!hasFirstSpspps) {
                        hasFirstSpspps = true;
                    }
                    return;
                }
            }
            // Until a split has happened, every other frame is discarded, including a type-7 frame
            // that could not be split.
            if (!hasFirstSpspps) {
                if (!hasRequireSpspps) {
                    hasRequireSpspps = true;
                    SinkLog.i(TAG, "startVideoRender has to requireKeyFrame");
                }
                return;
            }
            // The frame array is queued as is; it was freshly copied from the buffer above.
            FrameBean frameBean = new FrameBean();
            frameBean.frame = frame;
            frameBean.pts = timestamp;
            mVideoFrameList.offer(frameBean);
        }

        @Override
        public void onAudioFrameCallback(ByteBuffer buff, int size) {
            onReceiveAudioFrame(buff, size);
        }
    };

    private void startVideo() {
        // Returns when the stream is already started or there is no player; in the second case no
        // worker runs, isStartVideo stays false and the callback drops video frames.
        if (isStartVideo || mVideoPlayer == null) {
            SinkLog.i(TAG, "startVideo,has started");
            return;
        }
        if (mVideoFrameList != null) {
            // Clearing the queue discards frames left over from an earlier run before the new
            // worker starts.
            mVideoFrameList.clear();
        }
        isStartVideo = true;
        mVideoPlayer.start();
        startVideoRender();
    }

    private void startAudio() {
        if (isStartAudio || mAudioPlayer == null) {
            SinkLog.i(TAG, "startAudio,has started");
            return;
        }
        if (mAudioFrameList != null) {
            mAudioFrameList.clear();
        }
        isStartAudio = true;
        mAudioPlayer.start();
        startAudioRender();
    }

    private void stopVideo() {
        if (mVideoPlayer != null) {
            // The flag is cleared so the worker loop exits on its next check; the thread is not
            // joined here.
            isStartVideo = false;
            mVideoPlayer.stop();
            mVideoPlayer = null;
        }
    }

    private void stopAudio() {
        if (mAudioPlayer != null) {
            isStartAudio = false;
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }

    /**
     * Synchronized so that two concurrent calls cannot both replace mVideoThread.
     */
    private synchronized void startVideoRender() {
        SinkLog.i(TAG, "startVideoRender ");
        resetMirrorData();
        if (mVideoThread != null) {
            // Clearing the flag ends any previous worker's loop, and join waits for it, so only
            // one worker reads the queue; the flag is then set again for the new worker.
            isStartVideo = false;
            try {
                if (mVideoThread.isAlive()) {
                    mVideoThread.join();
                }
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            mVideoThread = null;
        }
        isStartVideo = true;
        mVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isStartVideo) {
                    // Polls the size and sleeps 1 ms when empty, rather than blocking in take, so
                    // the loop can notice isStartVideo turning false.
                    if (mVideoFrameList.size() > 0) {
                        try {
                            // This worker is the queue's only consumer and size was nonzero, so
                            // take finds an element without waiting.
                            FrameBean bean = mVideoFrameList.take();
                            if (bean != null && bean.frame != null && !TextUtils.isEmpty(mSessionID)) {

                            }
                        } catch (Exception e) {
                            SinkLog.w(TAG, e);
                        }
                    } else {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        mVideoThread.start();
    }

    private synchronized void startAudioRender() {
        SinkLog.i(TAG, "startAudioRender");
        if (mAudioThread != null) {
            isStartAudio = false;
            try {
                if (mAudioThread.isAlive()) {
                    mAudioThread.join();
                }
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            mAudioThread = null;
        }
        isStartAudio = true;
        mAudioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isStartAudio) {
                    // Uses the same polling scheme as the video worker, so clearing isStartAudio
                    // ends the loop within about 1 ms.
                    if (mAudioFrameList.size() > 0) {
                        try {
                            byte[] frame = mAudioFrameList.take();
                            // Frames taken while there is no player or session ID are only logged.
                            if (frame == null || mAudioPlayer == null || TextUtils.isEmpty(mSessionID)) {
                                SinkLog.i(TAG, "setFrameData audio ignore");
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop keeps running while
                            // isStartAudio is true.
                            SinkLog.w(TAG, "startAudioRender Interrupted");
                        } catch (Exception e) {
                            SinkLog.w(TAG, e);
                        }
                    } else {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                        }
                    }
                }
                SinkLog.i(TAG, "startAudioRender mCloudMirrorThread run end");
            }
        });
        mAudioThread.start();
    }


    // Returns the offset of the third start code in the frame, or 0 if there is none
    private int findIPosition(byte[] frame) {
        int tempCount = 0;
        for (int i = 0; i < frame.length; ) {
            int head = CodecUtils.isHead(frame, i);
            if (head != -1) {
                tempCount++;
                if (tempCount == 3) {
                    SinkLog.i(TAG, "findIPosition " + i);
                    return i;
                }
                i = i + head;
            } else {
                i++;
            }
        }
        // On failure, the whole frame content is logged.
        SinkLog.w(TAG, "findIPosition failed \n" + Arrays.toString(frame));
        return 0;
    }

    private void onReceiveAudioFrame(ByteBuffer buffer, int length) {
        // Audio that arrives before startAudio or after stopAudio is dropped without reading from
        // the buffer.
        if (!isStartAudio) {
            SinkLog.i(TAG, "onReceiveAudioFrame,isStartAudio false");
            return;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        try {
            // If CodecUtils.isEmpty reports true, the chunk is skipped and the staging buffer is
            // left unchanged.
            if (CodecUtils.isEmpty(bytes, 0)) {
                return;
            }
            receiveAudio(bytes, length);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    // Regroups incoming audio data into 1920-byte frames; leftover bytes stay buffered
    private void receiveAudio(byte[] temp, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(temp, 0, bytes, 0, bytes.length);
        int remaining = mAudioBuffer.remaining();
        // The comparison is strict, so data that exactly fills the remaining space takes the flush
        // path and a full chunk is emitted at once.
        if (bytes.length < remaining) {
            mAudioBuffer.put(bytes, 0, bytes.length);
            return;
        }
        // Worked example: with 1000 bytes staged (920 remaining) and 5000 arriving, 920 bytes
        // complete the first chunk, adtsCount = (5000 - 920) / 1920 = 2 more chunks take bytes 920
        // to 4760, and the last 240 bytes are staged.
        mAudioBuffer.put(bytes, 0, remaining);
        ((Buffer) mAudioBuffer).flip();
        // The buffer is full at this point, so after flip the limit equals the capacity and the
        // whole chunk is read.
        byte[] audioBytes = new byte[mAudioBuffer.capacity()];
        mAudioBuffer.get(audioBytes);
        mAudioFrameList.offer(audioBytes);
        ((Buffer) mAudioBuffer).clear();
        ((Buffer) mAudioBuffer).rewind();
        // Counts the further whole chunks in the bytes left after the first chunk was completed.
        int adtsCount = (bytes.length - remaining) / mAudioBuffer.capacity();
        for (int i = 0; i < adtsCount; i++) {
            ((Buffer) mAudioBuffer).clear();
            ((Buffer) mAudioBuffer).rewind();
            // Each pass copies 1920 bytes starting at offset remaining, which then moves forward
            // by 1920.
            mAudioBuffer.put(bytes, remaining, 1920);
            remaining += 1920;
            ((Buffer) mAudioBuffer).flip();
            audioBytes = new byte[mAudioBuffer.capacity()];
            mAudioBuffer.get(audioBytes);
            mAudioFrameList.offer(audioBytes);
            ((Buffer) mAudioBuffer).clear();
            ((Buffer) mAudioBuffer).rewind();
        }
        // The leftover is always shorter than 1920 bytes, so it fits in the cleared staging
        // buffer.
        if (remaining < bytes.length) {
            mAudioBuffer.put(bytes, remaining, bytes.length - remaining);
        }
    }

    @Override
    public long getMirrorData() {
        // Returns the byte total added by setMirrorData since the last resetMirrorData.
        return mMirrorDataCount;
    }

    private void setMirrorData(int data) {
        mMirrorDataCount = mMirrorDataCount + data;
    }

    private void resetMirrorData() {
        mMirrorDataCount = 0;
    }
}
