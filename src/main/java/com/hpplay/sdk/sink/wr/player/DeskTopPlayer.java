/*
 * Plays a desktop stream that arrives through the desktop controller's frame callback. H.264 video
 * and PCM audio are copied, queued, and fed by two worker threads into separate BaseMirrorPlayer
 * instances. Video frames are held back until a first SPS/PPS pair has been queued; after that,
 * SPS+PPS travel as one combined frame followed by the I-frame. Audio is repacked into fixed
 * 1920-byte chunks. The call order matters: setPlayInfo creates the players, and the setters only
 * reach players that already exist. start launches players and threads and then registers the
 * callback. stop tears everything down and drops the players, so setPlayInfo is needed again
 * before the next start.
 */
package com.hpplay.sdk.sink.wr.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.hpplay.sdk.sink.common.datareport.WrSinkDataReport;
import com.hpplay.sdk.sink.common.desktop.IDeskTopController;
import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.common.player.PlayerUtil;
import com.hpplay.sdk.sink.common.util.Utils;
import com.hpplay.sdk.sink.mirror.CodecUtils;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.wr.FrameBean;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class DeskTopPlayer implements IMirrorPlayer {

    private static final String TAG = "DeskTopPlayer";

    /**
     * Raw-dump switch; while false, writeFile and stopWriteFile return at once and no file is
     * touched.
     */
    private boolean isSaveLocal = false;
    private OutputStream mVideoStream = null;
    private static final String videoPath = "/sdcard/desk.h264";

    private IDeskTopController mIDeskTopController;
    private BaseMirrorPlayer mVideoPlayer, mAudioPlayer;
    private Thread mVideoThread, mAudioThread;
    private Context mContext;
    private String mSessionID;
    /**
     * Also used as the step for generated timestamps: 33000 µs per frame gives about 1,000,000 /
     * 33000 ≈ 30 frames per second.
     */
    private static final int TIMEOUT_US = 33000;
    /**
     * Time of the last periodic frame log, so the callback logs at most once every 10 seconds.
     */
    private Long mVideoCallbackTime = 0L;
    /**
     * Filled by the frame callback thread and drained by the video render thread; start clears it
     * before a new run.
     */
    private LinkedBlockingQueue<FrameBean> mVideoFrameList = new LinkedBlockingQueue<>();
    /**
     * Capacity is 1440 * 4 / 3 = 1920 bytes, the fixed size of every chunk handed to the audio
     * player.
     */
    private ByteBuffer mAudioBuffer = ByteBuffer.allocate(1440 * 4 / 3);
    private LinkedBlockingQueue<byte[]> mAudioFrameList = new LinkedBlockingQueue<>();
    /**
     * Volatile because the render loops read these flags on their own threads; setting one to
     * false ends that loop.
     */
    private volatile boolean isStartVideo = false;
    private volatile boolean isStartAudio = false;
    /**
     * Cleared by stop when a controller is present, so each new session waits again for its own
     * SPS/PPS before passing on non-key frames.
     */
    private boolean hasFirstSpspps = false;
    private boolean hasRequireSpspps = false;


    /**
     * If fetching the controller throws, the error is reported and mIDeskTopController stays null.
     * start and stop then skip all controller calls, so no frames ever arrive.
     */
    public DeskTopPlayer(Context context) {
        mContext = context;
        try {
            mIDeskTopController = LeTalkSinkSDK.getInstance().getDesktopController();
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            int errorCode = 10020001;
            String detail = "播放器初始化获取威尔控制器失败";
            if (isUserALiYunDesktop()) {
                errorCode = 10020002;
                detail = "播放器初始化获取阿里控制器失败";
            }
            WrSinkDataReport.getInstance().reportSDKError(TAG, errorCode, detail);
        }
    }

    int mPresentationTimeUs = 0;
    /**
     * Runs on the controller's thread. The ByteBuffer is copied into a new array before queuing,
     * and only dataLen bytes are read from its current position.
     */
    private IFrameCallback iFrameCallback = new IFrameCallback() {
        @Override
        public void onVideoFrameCallback(ByteBuffer data, int dataLen, long pts) {
            // No timestamp from the source: generate one with a fixed frame step
            if (pts < 0) {
                // The sequence starts at 0 and advances 33000 for each frame without a timestamp,
                // e.g. 0, 33000, 66000. It is not reset between sessions.
                pts = mPresentationTimeUs;
                mPresentationTimeUs += TIMEOUT_US;
            }

            // Counts raw bytes of every video frame, including frames dropped below for arriving
            // before the first SPS/PPS.
            setMirrorData(dataLen);
            byte[] bytes = new byte[dataLen];
            data.get(bytes);
            writeFile(bytes, bytes.length);
            // Frame types 6, 7 and 8 are treated as key-frame data and split by parseKeyFrame; all
            // other types are queued whole.
            int nal = CodecUtils.getFrameType(bytes);
            if (System.currentTimeMillis() - mVideoCallbackTime >= 10000) {
                mVideoCallbackTime = System.currentTimeMillis();
                SinkLog.i(TAG, "onFrameCallback,  " + bytes.length + "/" + nal + "/" + mVideoFrameList.size() + "/" + pts);

            }

            if (nal == 6 || nal == 7 || nal == 8) {
                // Key frame data: queue SPS+PPS as one frame, then the I-frame
                CodecUtils.parseKeyFrame(bytes);
                // If only one of SPS or PPS was found, nothing combined is queued and
                // hasFirstSpspps keeps its value. Only the I-frame, if found, goes on.
                if (CodecUtils.mSps != null && CodecUtils.mPps != null) {
                    byte[] combineSpsPps = new byte[CodecUtils.mSps.length + CodecUtils.mPps.length];
                    System.arraycopy(CodecUtils.mSps, 0, combineSpsPps, 0, CodecUtils.mSps.length);
                    System.arraycopy(CodecUtils.mPps, 0, combineSpsPps, CodecUtils.mSps.length, CodecUtils.mPps.length);
                    FrameBean frameBean = new FrameBean();
                    frameBean.frame = combineSpsPps;
                    frameBean.pts = pts;
                    mVideoFrameList.offer(frameBean);
                    // Set only when both SPS and PPS were found, and set back to false only by
                    // stop, so within a session no later frame is dropped for lack of one.
                    if (!hasFirstSpspps) {
                        hasFirstSpspps = true;
                    }
                }
                if (CodecUtils.mIFrame != null) {
                    FrameBean frameIBean = new FrameBean();
                    frameIBean.frame = CodecUtils.mIFrame;
                    frameIBean.pts = pts;
                    mVideoFrameList.offer(frameIBean);
                }
                // The parse results are static fields on CodecUtils, so they are cleared here and
                // cannot leak into the next key frame.
                CodecUtils.mIFrame = null;
                CodecUtils.mSps = null;
                CodecUtils.mPps = null;
            } else {
                // Frames before the first SPS/PPS cannot be decoded and are dropped
                if (!hasFirstSpspps) {
                    // hasRequireSpspps only keeps the message to one log line per session; the
                    // frame is dropped either way.
                    if (!hasRequireSpspps) {
                        hasRequireSpspps = true;
                        SinkLog.i(TAG, "startVideoRender has to requireKeyFrame");
                    }
                    return;
                }
                FrameBean frameBean = new FrameBean();
                frameBean.frame = bytes;
                frameBean.pts = pts;
                mVideoFrameList.offer(frameBean);
            }
        }

        @Override
        public void onAudioFrameCallback(ByteBuffer data, int dataLen) {
            byte[] bytes = new byte[dataLen];
            data.get(bytes);
            onReceiveAudioFrame(bytes);
        }
    };


    /**
     * On the first write after a stop, an existing file at videoPath is deleted and recreated.
     * Each frame is then appended and flushed at once.
     */
    private void writeFile(byte[] mBuffer, int nLen) {
        if (!isSaveLocal) {
            return;
        }
        if (mVideoStream == null) {
            File outFile = new File(videoPath);
            if (outFile.exists()) {
                outFile.delete();
            }
            try {
                outFile.createNewFile();
                mVideoStream = new FileOutputStream(outFile);
            } catch (Exception e) {
                Log.w(TAG, e);
                return;
            }
        }
        try {
            Log.i(TAG, "writeToFile datalen:" + nLen);
            mVideoStream.write(mBuffer, 0, nLen);
            mVideoStream.flush();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Called from stopVideo. Clearing mVideoStream makes the next writeFile start a fresh file.
     */
    private void stopWriteFile() {
        if (!isSaveLocal) {
            return;
        }
        if (mVideoStream != null) {
            try {
                mVideoStream.flush();
                mVideoStream.close();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
            mVideoStream = null;
        }
    }

    /**
     * Synchronized so two restarts cannot both join and replace mVideoThread at once. It also
     * resets the byte counter returned by getMirrorData.
     */
    private synchronized void startVideoRender() {
        SinkLog.i(TAG, "startVideoRender ");
        resetMirrorData();
        // An earlier loop is ended by clearing the flag and joining before a new thread starts.
        // Without that, two threads would take from the same queue.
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
        // Set again because the join step above cleared it, even when startVideo had just set it.
        isStartVideo = true;
        mVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isStartVideo) {
                    // Checking size before take means take never blocks on an empty queue, so the
                    // loop keeps seeing isStartVideo turn false.
                    if (mVideoFrameList.size() > 0) {
                        try {
                            FrameBean frameBean = mVideoFrameList.take();
                            // A frame taken while the player is null or the session ID is empty is
                            // discarded, not put back.
                            if (mVideoPlayer != null && frameBean != null && frameBean.frame != null && !TextUtils.isEmpty(mSessionID)) {
                                mVideoPlayer.setFrameData(102, frameBean.frame, frameBean.frame.length, -1L);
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

    private void onReceiveAudioFrame(byte[] buffer) {
        if (!isStartAudio) {
            SinkLog.i(TAG, "onReceiveAudioFrame,isStartAudio false");
            return;
        }
        try {
            receiveAudio(buffer);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    // Repacks incoming PCM data into chunks of the audio buffer's capacity
    private void receiveAudio(byte[] data) {
        byte[] buffer = new byte[data.length];
        System.arraycopy(data, 0, buffer, 0, buffer.length);
        int dataPos = 0;
        // Worked case with an empty 1920-byte buffer and 5000 incoming bytes: 1920 fill and emit
        // one chunk, and leftSize 3080 yields one more full chunk. The last 1160 bytes stay
        // buffered. A next call with 500 bytes then just adds them, since 500 < 760 remaining.
        int asize = mAudioBuffer.remaining();
        // An input exactly equal to the remaining space takes the else branch and emits a chunk
        // with nothing left over.
        if (buffer.length < asize) {
            mAudioBuffer.put(buffer, 0, buffer.length);
        } else {
            mAudioBuffer.put(buffer, 0, asize);
            mAudioBuffer.flip();
            byte[] audioData = new byte[mAudioBuffer.capacity()];
            mAudioBuffer.get(audioData);
            mAudioFrameList.offer(audioData);
            mAudioBuffer.clear();
            mAudioBuffer.rewind();
            dataPos += asize;

            // After the full chunks, at most cap - 1 bytes remain, so the final put always fits
            // the cleared buffer.
            int leftSize = buffer.length - asize;
            int cap = mAudioBuffer.capacity();
            int size = leftSize / cap;
            for (int i = 0; i < size; i++) {
                mAudioBuffer.clear();
                mAudioBuffer.rewind();
                mAudioBuffer.put(buffer, dataPos, cap);
                dataPos += cap;
                mAudioBuffer.flip();
                byte[] ad = new byte[mAudioBuffer.capacity()];
                mAudioBuffer.get(ad);
                mAudioFrameList.offer(ad);
                mAudioBuffer.clear();
                mAudioBuffer.rewind();
            }
            if (dataPos < buffer.length) {
                mAudioBuffer.put(buffer, dataPos, buffer.length - dataPos);
            }
        }
    }

    /**
     * Same restart pattern as startVideoRender, but the loop sleeps 1 ms when the queue is empty
     * and logs when it exits.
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
                    if (mAudioFrameList.size() > 0) {
                        try {
                            byte[] buffer = mAudioFrameList.take();
                            if (buffer != null && mAudioPlayer != null && !TextUtils.isEmpty(mSessionID)) {
                                mAudioPlayer.setFrameData(101, buffer, buffer.length, -1L);
                            } else {
                                SinkLog.i(TAG, "setFrameData audio ignore");
                            }
                        } catch (InterruptedException e) {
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

    /**
     * Runs only when a video player exists and video is not already running. Queued frames from an
     * earlier run are cleared first.
     */
    private void startVideo() {
        if (!isStartVideo && mVideoPlayer != null) {
            if (mVideoFrameList != null) {
                mVideoFrameList.clear();
            }
            isStartVideo = true;
            mVideoPlayer.prepareAsync();
            mVideoPlayer.start();
            startVideoRender();
        } else {
            SinkLog.i(TAG, "startVideo,has started");
        }
    }

    /**
     * Needs mAudioPlayer, which setPlayInfo creates only when isUserALiYunDesktop is true;
     * otherwise audio never starts and incoming audio is ignored.
     */
    private void startAudio() {
        if (!isStartAudio && mAudioPlayer != null) {
            if (mAudioFrameList != null) {
                mAudioFrameList.clear();
            }
            isStartAudio = true;
            mAudioPlayer.prepareAsync();
            mAudioPlayer.start();
            startAudioRender();
        } else {
            SinkLog.i(TAG, "startAudio,not started");
        }
    }

    /**
     * Clearing the flag ends the render loop, which then exits on its next check. The player is
     * dropped, so setPlayInfo must run before video can start again.
     */
    private void stopVideo() {
        if (mVideoPlayer != null) {
            isStartVideo = false;
            mVideoPlayer.stop();
            mVideoPlayer = null;
        }
        stopWriteFile();
    }

    private void stopAudio() {
        if (mAudioPlayer != null) {
            isStartAudio = false;
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }

    /**
     * True only when Utils.getDesktopServerProvider returns 0. It selects the stream type, the
     * audio player and the error codes.
     */
    private boolean isUserALiYunDesktop() {
        int providerType = Utils.getDesktopServerProvider();
        if (providerType == 0) {
            SinkLog.i(TAG, "isUserALiYunDesktop,true");
            return true;
        }
        return false;
    }


    /**
     * Players and render threads start even when the controller is null; only the frame callback
     * registration is skipped.
     */
    @Override
    public void start(String streamID) {
        startVideo();
        startAudio();
        if (mIDeskTopController == null) {
            SinkLog.w(TAG, "start,value is invalid");
            return;
        }
        SinkLog.w(TAG, "start,streamID:" + streamID);
        mIDeskTopController.setFrameCallback(iFrameCallback);
        mIDeskTopController.startCustomRender();
    }

    /**
     * Without a controller, only the players are stopped; the SPS/PPS flags and the session ID
     * keep their values.
     */
    @Override
    public void stop(String streamID) {
        if (mIDeskTopController == null) {
            SinkLog.w(TAG, "stop,value is invalid");
            stopVideo();
            stopAudio();
            return;
        }
        mIDeskTopController.stopCustomRender();
        // Reset after stopCustomRender, so the next session again drops non-key frames until a new
        // SPS/PPS pair is queued.
        hasFirstSpspps = false;
        hasRequireSpspps = false;
        stopVideo();
        stopAudio();
        mSessionID = null;
        mVideoPlayer = null;
        mAudioPlayer = null;
    }

    /**
     * Has effect only after setPlayInfo has created the video player; a surface set earlier is not
     * kept.
     */
    @Override
    public void setSurface(Surface surface) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurface(surface);
        }
    }


    /**
     * Sets mSessionID, which the render threads require to be non-empty. Any existing players are
     * stopped before new ones replace them, and the passed PlayInfo is changed in place.
     */
    @Override
    public void setPlayInfo(PlayInfo info) {
        if (info == null) {
            return;
        }
        if (isUserALiYunDesktop()) {
            info.streamType = 106;
        }

        mSessionID = info.sessionID;

        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        // The same PlayInfo is reused for audio below, with playerType changed again and the
        // sample rate set to 48000.
        info.playerType = 31;
        try {
            mVideoPlayer = new BaseMirrorPlayer(mContext, PlayerUtil.transformPlayInfo(info));
        } catch (Exception e) {
            SinkLog.i(TAG, "setPlayInfo " + e);
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10020003, "播放器初始化创建视频播放器失败");
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }

        // When this is false, no new audio player is made and any earlier mAudioPlayer stays
        // assigned after being stopped.
        if (isUserALiYunDesktop()) {
            info.playerType = 35;
            info.audioSampleRate = 48000;
            try {
                mAudioPlayer = new BaseMirrorPlayer(mContext, PlayerUtil.transformPlayInfo(info));
            } catch (Exception e) {
                SinkLog.i(TAG, "setPlayInfo " + e);
                WrSinkDataReport.getInstance().reportSDKError(TAG, 10020004, "播放器初始化创建音频播放器失败");
            }
        }
    }

    @Override
    public void setFrameDrop(boolean need) {
    }

    /**
     * Returns an empty array when no video player exists.
     */
    @Override
    public long[] getFps() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getFps();
        }
        return new long[0];
    }

    /**
     * Only prepared and completion listeners go to both players; the other listener setters below
     * reach the video player only.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnPreparedListener(listener);
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.setOnPreparedListener(listener);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnCompletionListener(listener);
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.setOnCompletionListener(listener);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnBufferingUpdateListener(listener);
        }
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnSeekCompleteListener(listener);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnErrorListener(listener);
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnInfoListener(listener);
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    /**
     * Byte total of video frames passed to the callback since the last startVideoRender. It is
     * written on the callback thread and read through getMirrorData.
     */
    private long mMirrorDataCount = 0;

    @Override
    public long getMirrorData() {
        return mMirrorDataCount;
    }

    private void setMirrorData(long count) {
        mMirrorDataCount = mMirrorDataCount + count;
    }

    private void resetMirrorData() {
        mMirrorDataCount = 0L;
    }

}
