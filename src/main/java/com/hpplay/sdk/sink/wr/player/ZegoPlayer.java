/*
 * Receives stream frames from a meeting-controller module through a frame callback and passes them
 * to two worker threads through queues. Video callbacks copy each frame, count its bytes, wait for
 * the first frame that can be split, and queue FrameBeans. Audio callbacks repack PCM into fixed
 * 1920-byte chunks on a separate queue. start launches the workers, when the matching player is
 * set, before it registers the callback and starts the stream; stop undoes this. The isStart flags
 * are shared by callback threads, workers and start/stop, and serve as both the accept gate and
 * the worker loop condition. Optional debug dumps write raw frames to files.
 */
package com.hpplay.sdk.sink.wr.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.sink.common.meeting.IMeetingController;
import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.wr.CodecUtils;
import com.hpplay.sdk.sink.wr.FrameBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class ZegoPlayer implements IMirrorPlayer {
    private static final String TAG = "ZegoPlayer";
    private BaseMirrorPlayer mVideoPlayer;
    private BaseMirrorPlayer mAudioPlayer;
    private Context mContext;
    private IMeetingController mMeetingController;
    /**
     * Filled by the frame callback and drained by the video worker; startVideo clears it so
     * leftover frames from an earlier session are not consumed.
     */
    private LinkedBlockingQueue<FrameBean> mVideoFrameList = new LinkedBlockingQueue<>();
    private Thread mVideoThread;
    private String mSessionID;
    /**
     * Staging buffer for receiveAudio. Its capacity, 1920, is the size of every chunk placed on
     * mAudioFrameList, and bytes left in it carry over to the next callback.
     */
    private ByteBuffer mAudioBuffer = ByteBuffer.allocate(1920);
    private LinkedBlockingQueue<byte[]> mAudioFrameList = new LinkedBlockingQueue<>();
    private Thread mAudioThread;
    /**
     * Debug switch; while false, writeAudio and stopWriteAudio return at once and no file is
     * opened.
     */
    private boolean isSaveAudio = false;
    private static final String audioPath = "/sdcard/zego.pcm";
    private OutputStream mAudioStream = null;
    private boolean isSaveVideo = false;
    private static final String videoPath = "/sdcard/zegovideo.h264";
    private OutputStream mVideoStream = null;
    /**
     * Time of the last periodic video log line; the callback logs at most once every 10000 ms.
     */
    private Long mVideoCallbackTime = 0L;
    /**
     * Volatile because the callback thread, the worker thread and the start/stop callers all read
     * it. Clearing it ends the worker loop and also makes the callback drop new frames.
     */
    private volatile boolean isStartVideo = false;
    private volatile boolean isStartAudio = false;
    private boolean hasFirstSpspps = false;
    /**
     * Only limits the requireKeyFrame message to a single log line.
     */
    private boolean hasRequireSpspps = false;
    /**
     * Running byte total of every video callback, counted before any frame is dropped; reset by
     * startVideoRender.
     */
    private long mMirrorDataCount;

    private IFrameCallback iFrameCallback = new IFrameCallback() {
        @Override
        public void onVideoFrameCallback(ByteBuffer byteBuffer, int i, long l) {
            // The callback timestamp is multiplied by 1000 before it is stored on each FrameBean.
            long pts = l * 1000;
            byte[] frame = new byte[i];
            byteBuffer.get(frame);
            // The dump and the byte count happen before the isStartVideo check, so frames that are
            // dropped are still written and counted.
            writeVideo(frame, i);
            setMirrorData(i);
            int type = CodecUtils.getFrameType(frame);
            if (System.currentTimeMillis() - mVideoCallbackTime >= 10000) {
                SinkLog.i(TAG, "onFrameCallback  " + frame.length + "/" + type + "/" + mVideoFrameList.size() + "/" + pts);
                mVideoCallbackTime = System.currentTimeMillis();
            }
            // Frames arriving while no video worker runs are dropped, as audio is.
            if (!isStartVideo) {
                return;
            }
            if (type == 7) {
                // split the leading parameter sets from the following I frame
                int iPosition = findIPosition(frame);
                // Both halves are queued in order, leading bytes first, and share one pts.
                if (iPosition > 0) {
                    byte[] firstFrame = new byte[iPosition];
                    System.arraycopy(frame, 0, firstFrame, 0, iPosition);
                    FrameBean fbf = new FrameBean();
                    fbf.frame = firstFrame;
                    fbf.pts = pts;
                    mVideoFrameList.offer(fbf);
                    byte[] iFrame = new byte[frame.length - iPosition];
                    System.arraycopy(frame, iPosition, iFrame, 0, iFrame.length);
                    FrameBean fbi = new FrameBean();
                    fbi.frame = iFrame;
                    fbi.pts = pts;
                    mVideoFrameList.offer(fbi);
                    if (!hasFirstSpspps) {
                        hasFirstSpspps = true;
                    }
                    return;
                }
            }
            // Until a type-7 frame has been split, other frames are dropped rather than queued, so
            // the first frames queued in a session are the two halves of such a split.
            if (!hasFirstSpspps) {
                if (!hasRequireSpspps) {
                    hasRequireSpspps = true;
                    SinkLog.i(TAG, "startVideoRender has to requireKeyFrame");
                }
                return;
            }
            FrameBean fb = new FrameBean();
            fb.frame = frame;
            fb.pts = pts;
            mVideoFrameList.offer(fb);
        }

        @Override
        public void onAudioFrameCallback(ByteBuffer byteBuffer, int i) {
            onReceiveAudioFrame(byteBuffer, i);
        }
    };

    public ZegoPlayer(Context context) {
        this.mContext = context;
        try {
            // The controller is loaded by module id through ModuleLinker. If loading throws, it
            // stays null, and start and stop then log and return without touching the stream.
            mMeetingController = (IMeetingController) ModuleLinker.getInstance().loadModule("286B536DB6F1E01DBA57862EE374F6DB");
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    /**
     * Opens the dump lazily on the first call and deletes any existing file, so each dump starts
     * empty. If opening fails, nothing is written for that call and the next call tries again.
     */
    private void writeAudio(byte[] data, int datalen) {
        if (!isSaveAudio) return;
        if (mAudioStream == null) {
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                SinkLog.i(TAG, "writeToFile createNewFile:");
                file.createNewFile();
                mAudioStream = new FileOutputStream(file);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
                return;
            }
        }
        try {
            SinkLog.i(TAG, "writeToFile datalen:" + datalen);
            mAudioStream.write(data, 0, datalen);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    /**
     * Closes the dump and nulls the stream so the next writeAudio creates a fresh file.
     */
    private void stopWriteAudio() {
        if (!isSaveAudio) return;
        if (mAudioStream != null) {
            try {
                mAudioStream.flush();
                mAudioStream.close();
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            mAudioStream = null;
        }
    }

    /**
     * Same lazy open-and-append scheme as writeAudio, for raw video bytes in callback order.
     */
    private void writeVideo(byte[] data, int datalen) {
        if (!isSaveVideo) return;
        if (mVideoStream == null) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                SinkLog.i(TAG, "writeVideo createNewFile:");
                file.createNewFile();
                mVideoStream = new FileOutputStream(file);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
                return;
            }
        }
        try {
            SinkLog.i(TAG, "writeToFile datalen:" + datalen);
            mVideoStream.write(data, 0, datalen);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    private void stopWriteVideo() {
        if (!isSaveVideo) return;
        if (mVideoStream != null) {
            try {
                mVideoStream.flush();
                mVideoStream.close();
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            mVideoStream = null;
        }
    }

    /**
     * Synchronized so two callers cannot each create a worker. A previous worker is stopped by
     * clearing isStartVideo and joining it, and only then is the flag set again and a new thread
     * started. During that join the callback drops incoming frames.
     */
    private synchronized void startVideoRender() {
        SinkLog.i(TAG, "startVideoRender ");
        resetMirrorData();
        if (mVideoThread != null) {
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
                    // Polls with a 1 ms sleep instead of blocking on take, so the loop rechecks
                    // isStartVideo and can exit once the flag is cleared. The take that follows
                    // does not wait, because this thread is the only consumer.
                    if (mVideoFrameList.size() <= 0) {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                            // ignore and poll again
                        }
                        continue;
                    }
                    if (mVideoFrameList.size() > 0) {
                        try {
                            FrameBean bean = mVideoFrameList.take();
                            if (bean != null && bean.frame != null) {
                                // frames are drained here without being rendered
                                TextUtils.isEmpty(mSessionID);
                            }
                        } catch (Exception e) {
                            SinkLog.w(TAG, e);
                        }
                    }
                }
            }
        });
        mVideoThread.start();
    }

    /**
     * Walks the frame one byte at a time. Where CodecUtils.isHead returns something other than -1,
     * the hit is counted and the index moves forward by the returned length. Example: hits at 0, 8
     * and 14 return 14. A frame with only two hits returns 0 and logs its full contents.
     */
    private int findIPosition(byte[] frame) {
        int count = 0;
        int i = 0;
        while (i < frame.length) {
            int isHead = CodecUtils.isHead(frame, i);
            if (isHead != -1) {
                count++;
                if (count == 3) {
                    SinkLog.i(TAG, "findIPosition " + i);
                    return i;
                } else {
                    i += isHead;
                    continue;
                }
            }
            i++;
        }
        SinkLog.w(TAG, "findIPosition failed \n" + Arrays.toString(frame));
        return 0;
    }

    /**
     * Frames that arrive before startAudio or after stopAudio are dropped. Frames that
     * CodecUtils.isEmpty flags are skipped before repacking and before the dump. An exception
     * inside receiveAudio is logged, and the frame is still dumped.
     */
    private void onReceiveAudioFrame(ByteBuffer byteBuffer, int i) {
        if (!isStartAudio) {
            SinkLog.i(TAG, "onReceiveAudioFrame,isStartAudio false");
            return;
        }
        byte[] audio = new byte[i];
        byteBuffer.get(audio);
        try {
            if (CodecUtils.isEmpty(audio, 0)) {
                return;
            }
            receiveAudio(audio, audio.length);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        writeAudio(audio, audio.length);
    }

    // repacks incoming PCM into fixed 1920-byte frames, keeping the remainder buffered
    private void receiveAudio(byte[] pcm, int len) {
        // Example with 1000 bytes already buffered (920 remaining) and a 3000-byte input: 920
        // bytes complete the first chunk; count is (3000 - 920) / 1920 = 1, so bytes 920 to 2839
        // form a second chunk; the last 160 bytes stay buffered.
        byte[] audio = new byte[len];
        System.arraycopy(pcm, 0, audio, 0, audio.length);
        int remain = mAudioBuffer.remaining();
        // The test is strictly less than, so an input that exactly fills the buffer takes the emit
        // path. The buffer is then emitted and left empty rather than kept full.
        if (audio.length < remain) {
            mAudioBuffer.put(audio, 0, audio.length);
            return;
        }
        // The casts to Buffer below call flip, clear and rewind through the Buffer type, which
        // avoids the ByteBuffer overrides added in Java 9 that are missing on older runtimes.
        mAudioBuffer.put(audio, 0, remain);
        ((Buffer) mAudioBuffer).flip();
        byte[] buffer = new byte[mAudioBuffer.capacity()];
        mAudioBuffer.get(buffer);
        mAudioFrameList.offer(buffer);
        ((Buffer) mAudioBuffer).clear();
        ((Buffer) mAudioBuffer).rewind();
        int count = (audio.length - remain) / mAudioBuffer.capacity();
        for (int i = 0; i < count; i++) {
            ((Buffer) mAudioBuffer).clear();
            ((Buffer) mAudioBuffer).rewind();
            // Each pass copies the next whole 1920-byte slice, with remain tracking the read
            // offset into audio.
            mAudioBuffer.put(audio, remain, 1920);
            remain += 1920;
            ((Buffer) mAudioBuffer).flip();
            byte[] buffer2 = new byte[mAudioBuffer.capacity()];
            mAudioBuffer.get(buffer2);
            mAudioFrameList.offer(buffer2);
            ((Buffer) mAudioBuffer).clear();
            ((Buffer) mAudioBuffer).rewind();
        }
        if (remain < audio.length) {
            mAudioBuffer.put(audio, remain, audio.length - remain);
        }
    }

    /**
     * Same restart-then-poll scheme as startVideoRender, applied to the audio queue; unlike video,
     * it does not reset the byte counter.
     */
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
                    if (mAudioFrameList.size() <= 0) {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                            // ignore and poll again
                        }
                        continue;
                    }
                    try {
                        byte[] buffer = mAudioFrameList.take();
                        // A chunk is only logged here, when it, the audio player or the session id
                        // is missing.
                        if (buffer == null || mAudioPlayer == null || TextUtils.isEmpty(mSessionID)) {
                            SinkLog.i(TAG, "setFrameData audio ignore");
                        }
                    } catch (InterruptedException e) {
                        SinkLog.w(TAG, "startAudioRender Interrupted");
                    } catch (Exception e) {
                        SinkLog.w(TAG, e);
                    }
                }
                SinkLog.i(TAG, "startAudioRender mCloudMirrorThread run end");
            }
        });
        mAudioThread.start();
    }

    /**
     * Returns without doing anything when video is already running or no video player is set, and
     * start then goes on to the stream without a video worker. Otherwise the queue is cleared and
     * the player started before the worker thread.
     */
    private void startVideo() {
        if (isStartVideo || mVideoPlayer == null) {
            SinkLog.i(TAG, "startVideo,has started");
            return;
        }
        if (mVideoFrameList != null) {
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

    /**
     * Clearing isStartVideo ends the worker loop. The player reference is dropped, so a later
     * startVideo returns early until a player is set again.
     */
    private void stopVideo() {
        if (mVideoPlayer != null) {
            isStartVideo = false;
            mVideoPlayer.stop();
            mVideoPlayer = null;
        }
        stopWriteVideo();
    }

    private void stopAudio() {
        if (mAudioPlayer != null) {
            isStartAudio = false;
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
        stopWriteAudio();
    }

    /**
     * Workers are started before the callback is registered, so frames that arrive right after
     * startPlayStream find the accept flags already set. The url is passed to the controller as
     * the stream id.
     */
    @Override
    public void start(String url) {
        startVideo();
        startAudio();
        if (mMeetingController == null) {
            SinkLog.w(TAG, "start,value is invalid");
            return;
        }
        SinkLog.w(TAG, "start,streamID:" + url);
        mMeetingController.setFrameCallback(iFrameCallback);
        mMeetingController.startCustomRender();
        mMeetingController.startPlayStream(url, null);
    }

    /**
     * Render and stream are stopped on the controller first, then players, flags and dumps, and
     * last the session id that both workers check. With no controller, nothing at all is stopped.
     */
    @Override
    public void stop(String streamID) {
        if (mMeetingController == null) {
            SinkLog.w(TAG, "stop,value is invalid");
            return;
        }
        mMeetingController.stopCustomRender();
        mMeetingController.stopPlayStream(streamID);
        stopVideo();
        stopAudio();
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
        if (playInfo == null) {
            return;
        }
        mSessionID = playInfo.sessionID;
        if (mVideoPlayer != null) {
            playInfo.playerType = 31;
        }
        if (mAudioPlayer != null) {
            playInfo.playerType = 35;
        }
    }

    @Override
    public void setFrameDrop(boolean enable) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setFrameDrop(enable);
        }
    }

    @Override
    public long[] getFps() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getFps();
        }
        // Returns an empty array, not null, when there is no video player.
        return new long[]{};
    }

    @Override
    public long getMirrorData() {
        return mMirrorDataCount;
    }

    /**
     * Prepared and completion listeners go to both players; the listeners set by the methods below
     * reach only the video player.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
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

    private void setMirrorData(int len) {
        mMirrorDataCount += len;
    }

    private void resetMirrorData() {
        mMirrorDataCount = 0;
    }
}
