/*
 * Decodes one media file on two threads, video onto a Surface through MediaCodec and audio into an
 * AudioTrack, and reports to an IPlayerCheckListener either the average per-frame video decode
 * time or a negative error code. play() starts both threads and a 20 second timer. The threads
 * share isPlaying, the listener and mCurrentAudioPts. The audio thread publishes the time of each
 * buffer it writes, and the video thread holds each frame until that audio time passes it; with no
 * audio decoder running, video is paced by the wall clock instead. setSurfaceHolder and
 * setVideoUrl must be called before play(). When the video stream ends, release() clears
 * isPlaying, which stops the audio thread too.
 */
package com.hpplay.happyplay.aw.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Util;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MirrorCheckPlayer implements IPlayerCheckControl {
    private static final String TAG = "MirrorCheckPlayer";
    /**
     * Wait in microseconds for each audio output dequeue. The video loop polls with zero wait
     * instead.
     */
    private static final long TIMEOUT_US = 100;

    private VideoThread videoThread;
    private AudioThread audioThread;
    private String filePath;
    /**
     * Both decode loops run only while this is true, so clearing it is how either thread, or the
     * caller, ends playback on both.
     */
    private boolean isPlaying;
    private Surface surface;
    private CountDownTimer countDownTimer;
    private IPlayerCheckListener mPlayerListener;
    /**
     * Set by the audio thread once its decoder has been created. While it is false,
     * sleepVideoRender paces video by the wall clock rather than by the audio position.
     */
    private boolean hasAudio = false;
    /**
     * Presentation time in milliseconds of the last audio buffer written and released. The audio
     * thread writes it and the video thread reads it, so it is volatile.
     */
    private volatile long mCurrentAudioPts;

    /**
     * The context is not kept. The surface and the URL must be set separately before play().
     */
    public MirrorCheckPlayer(Context context) {
        surface = null;
        mPlayerListener = null;
        mCurrentAudioPts = 0;
    }

    @Override
    public void playByTextureView(TextureView textureView) {

    }

    @Override
    public void playBySurfaceView(SurfaceView surfaceView) {

    }

    @Override
    public void playByGLSurfaceView(GLSurfaceView glSurfaceView) {

    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Only the Surface is kept. VideoThread checks that it is still valid when it starts, and
        // if it is not, the thread quits without any callback.
        surface = surfaceHolder.getSurface();
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        filePath = videoUrl;
    }

    @Override
    public void playMirrorCheck() {
        play();
    }

    /**
     * onPrepared is sent before either thread has opened the file. A thread is only created when
     * its field is null, so calling play() again while the threads run adds none; after release()
     * nulls the fields, play() starts fresh threads. The timeout timer is started on every call.
     */
    public void play() {
        isPlaying = true;
        if (mPlayerListener != null) {
            mPlayerListener.onPrepared();
        }
        if (videoThread == null) {
            videoThread = new VideoThread();
            videoThread.start();
        }
        if (audioThread == null) {
            audioThread = new AudioThread();
            audioThread.start();
        }
        startCountTimer();
    }

    /**
     * Only clears the flag. Each decode loop notices it on its next pass, then stops and releases
     * its own codec and extractor.
     */
    public void stop() {
        isPlaying = false;
    }

    /**
     * Called from outside and from both decode threads, including on themselves. Clearing
     * isPlaying is what ends both decode loops; interrupting and nulling the thread fields lets a
     * later play() create new threads.
     */
    @Override
    public void release() {
        try {
            stop();
            stopCountTimer();
            if (audioThread != null) {
                audioThread.interrupt();
                audioThread = null;
            }
            if (videoThread != null) {
                videoThread.interrupt();
                videoThread = null;
            }
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
    }

    /**
     * Feeds at most one sample per call and polls for a free input buffer without waiting. If no
     * buffer is free it returns false, and the caller retries on its next loop pass. When
     * readSampleData returns a negative size there are no samples left, so it queues an empty
     * buffer flagged end-of-stream and returns true. Callers then stop calling it, so the flag is
     * queued once.
     */
    private boolean putBufferToCoder(MediaExtractor extractor, MediaCodec decoder, ByteBuffer[] inputBuffers) {
        boolean isMediaEnd = false;
        int inputBufferIndex = decoder.dequeueInputBuffer(0);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            if (sampleSize < 0) {
                decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                isMediaEnd = true;
                LePlayLog.v(TAG, "media eos");
            } else {
                // The sample's own timestamp becomes the output buffer's presentationTimeUs, which
                // both pacing methods read. advance() moves the extractor to the next sample of
                // the selected track.
                decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                extractor.advance();
            }
        } else {
            LePlayLog.v(TAG, "can't find the input buffer for audio decoder");
        }
        return isMediaEnd;
    }

    /**
     * Returns the index of the first track whose MIME type starts with prefix, or -1 when none
     * matches. For example, tracks audio/mp4a-latm and video/avc with the prefix video/ give 1.
     */
    private int getMediaTrackIndex(MediaExtractor extractor, String prefix) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decodes the first video track onto surface and times the decoding. Failing to open the file
     * reports -200; failing to create, configure or start the decoder reports -201; failures after
     * that report -202, and a failed resource release reports -200. A normal end sends
     * onAverageDecodeTime, then onCompletion.
     */
    private class VideoThread extends Thread {

        @Override
        public void run() {
            try {
                MediaCodec videoCodec = null;
                if (surface == null || !surface.isValid()) {
                    LePlayLog.e("TAG", "surface invalid!");
                    return;
                }
                MediaExtractor extractor = new MediaExtractor();
                try {
                    // If the file cannot be opened, the thread ends here with -200. release() is
                    // not called, so the audio thread and the timer carry on.
                    extractor.setDataSource(filePath);
                } catch (IOException e) {
                    LePlayLog.w(TAG, e);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                    try {
                        extractor.release();
                    } catch (Exception e1) {
                        LePlayLog.w(TAG, e1);
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                    }
                    return;
                }

                // With no video track, videoCodec stays null and the check below reports -201.
                int index = getMediaTrackIndex(extractor, "video/");
                if (index >= 0) {
                    MediaFormat videoFormat = extractor.getTrackFormat(index);
                    extractor.selectTrack(index);
                    try {
                        videoCodec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                        // Passing the surface makes the decoder draw a frame itself when its
                        // output buffer is released with render set to true. No pixel data passes
                        // through this class.
                        videoCodec.configure(videoFormat, surface, null, 0);
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -201);
                        }
                        try {
                            videoCodec.release();
                        } catch (Exception e1) {
                            LePlayLog.w(TAG, e1);
                            if (mPlayerListener != null) {
                                mPlayerListener.onError(filePath, -200);
                            }
                        }
                        try {
                            extractor.release();
                        } catch (Exception e1) {
                            LePlayLog.w(TAG, e1);
                            if (mPlayerListener != null) {
                                mPlayerListener.onError(filePath, -200);
                            }
                        }
                        // release() clears isPlaying, so the audio thread stops as well.
                        release();
                        return;
                    }
                }
                if (videoCodec == null) {
                    LePlayLog.v(TAG, "MediaCodec null");
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -201);
                    }
                    extractor.release();
                    release();
                    return;
                }
                try {
                    videoCodec.start();
                } catch (IllegalStateException exception) {
                    LePlayLog.d(TAG, "videoCodec.start() failed:", exception);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -201);
                    }

                    try {
                        videoCodec.release();
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                    }
                    try {
                        extractor.release();
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                    }
                    release();

                    return;
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int frameCount = 0;
                long startTime = 0;
                long playTime = 0;
                long firstVideoPts = 0;
                boolean isEnd = false;
                ByteBuffer[] inputBuffers;
                try {
                    // The input buffer array is fetched once, after start(). putBufferToCoder
                    // indexes it with the index that dequeueInputBuffer returns.
                    inputBuffers = videoCodec.getInputBuffers();
                } catch (IllegalStateException exception) {
                    LePlayLog.d(TAG, "videoCodec.start() failed:", exception);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -202);
                    }

                    try {
                        videoCodec.stop();
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                        release();
                    }
                    try {
                        videoCodec.release();
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                        release();
                    }
                    try {
                        extractor.release();
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                        release();
                    }
                    release();
                    return;
                }
                // Total milliseconds spent in the pacing wait. It is subtracted from the elapsed
                // time so the reported average counts decoding, not A/V sync waits.
                long renderTime = 0;
                // The loop runs until the end of stream or the first error
                while (isPlaying) {
                    if (!isPlaying) {
                        break;
                    }
                    try {
                        if (!isEnd) {
                            // Input is fed before each output poll. Once isEnd is true, nothing
                            // more is queued and the loop only drains output.
                            isEnd = putBufferToCoder(extractor, videoCodec, inputBuffers);
                        }
                        // Zero timeout: when no frame is ready the call returns a negative INFO_
                        // status at once, so the loop alternates between feeding and polling.
                        int outputBufferIndex = videoCodec.dequeueOutputBuffer(info, 0);
                        switch (outputBufferIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                LePlayLog.i(TAG, "video decoder timeout...");
                                break;
                            default: {
                                // Timing starts at the first decoded frame, not at play(), so
                                // decoder setup and the time before the first output are excluded.
                                if (startTime == 0) {
                                    startTime = System.currentTimeMillis();
                                }
                                frameCount++;
                                // firstVideoPts holds the wall-clock time of the first output
                                // frame. sleepVideoRender uses it as the zero point when there is
                                // no audio.
                                if (firstVideoPts == 0) {
                                    firstVideoPts = System.currentTimeMillis();
                                }
                                long m = System.currentTimeMillis();
                                int icount = 0;
                                // Each frame waits for at most 10 calls to sleepVideoRender, which
                                // is about 100 ms of 10 ms sleeps when video is ahead of audio,
                                // and is then shown anyway.
                                while (isPlaying) {
                                    icount++;
                                    if (icount > 10) {
                                        break;
                                    }
                                    if (sleepVideoRender(info, firstVideoPts)) {
                                        break;
                                    }
                                }
                                long n = System.currentTimeMillis();
                                renderTime += n - m;
                                // If playback was stopped during the wait, the buffer is not
                                // released; the codec is stopped right after the loop.
                                if (isPlaying) {
                                    videoCodec.releaseOutputBuffer(outputBufferIndex, true);
                                }
                            }
                        }
                        // Status codes leave info untouched, so it keeps the flags of the last
                        // buffer actually dequeued. Any non-end pass loops back through continue;
                        // everything else falls through to the break below.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                            continue;
                        }
                        LePlayLog.i(TAG, "Video buffer stream end...");
                        // The end-of-stream flag can only be seen after a real output buffer was
                        // dequeued, and that pass incremented frameCount, so the divisor is at
                        // least 1. For example, 3000 ms from the first frame to the end, with 1000
                        // ms of waiting and 100 frames, gives (3000 - 1000) / 100 = 20 ms per
                        // frame.
                        int av = (int) (System.currentTimeMillis() - startTime - renderTime) / frameCount;
                        if (mPlayerListener != null) {
                            mPlayerListener.onAverageDecodeTime(filePath, av);
                            // Cancelling here stops the 20 s timer from reporting -202 after a
                            // result has been delivered.
                            stopCountTimer();
                        }
                    } catch (NullPointerException npe) {
                        LePlayLog.w(TAG, npe);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -202);
                        }
                        // Clearing the listener after an error suppresses every later callback
                        // from this run, including the onCompletion after the loop.
                        mPlayerListener = null;
                    } catch (IllegalStateException illex) {
                        LePlayLog.w(TAG, illex);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -202);
                        }
                        mPlayerListener = null;
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -202);
                        }
                        mPlayerListener = null;
                    }
                    // Reached after end of stream or a caught exception. The while repeats only
                    // through the continue above.
                    break;
                }
                try {
                    videoCodec.stop();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                    release();
                }
                try {
                    videoCodec.release();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                    release();
                }
                try {
                    extractor.release();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                    release();
                }
                // release() clears isPlaying, which also ends the audio loop. onCompletion is then
                // sent unless an earlier error cleared the listener, including when the loop ended
                // because stop() or release() was called from outside.
                release();
                if (mPlayerListener != null) {
                    mPlayerListener.onCompletion(filePath);
                }
            } catch (Exception e) {
                LePlayLog.w(TAG, e);
                if (mPlayerListener != null) {
                    mPlayerListener.onError(filePath, -202);
                    mPlayerListener = null;
                }
                release();
            }
        }
    }

    /**
     * Decodes the first audio track to 16-bit PCM and plays it through an AudioTrack. It paces the
     * writes by the wall clock and publishes each buffer's time for video sync. With no audio
     * track or no decoder, it frees what it opened and exits without a callback, leaving hasAudio
     * false.
     */
    private class AudioThread extends Thread {
        private AudioTrack audioTrack;
        /**
         * Buffer size in bytes for the AudioTrack. It is also the fallback size of the copy array
         * when the decoder reports zero-capacity output buffers.
         */
        private int audioInputBufferSize;

        @Override
        public void run() {
            MediaCodec audioCodec = null;
            MediaExtractor extractor = new MediaExtractor();
            try {
                try {
                    // An IOException is only logged, and setup continues.
                    extractor.setDataSource(filePath);
                } catch (IOException e) {
                    LePlayLog.w(TAG, e);
                }
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    final MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        int audioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        int audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int minBufferSize;
                        // Any channel count other than 1 is set up as stereo. getMinBufferSize
                        // returns a negative error code for unsupported parameters, which the size
                        // choice below checks for.
                        minBufferSize = AudioTrack.getMinBufferSize(audioSampleRate,
                                (audioChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO),
                                AudioFormat.ENCODING_PCM_16BIT);

                        int maxInputSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
                        // The size is four times the minimum, or the format's max input size when
                        // no valid minimum exists (0 if the format gives none).
                        audioInputBufferSize = minBufferSize > 0 ? minBufferSize * 4 : maxInputSize;
                        int frameSizeInBytes = audioChannels * 2;
                        // Rounded down to whole PCM frames of channels × 2 bytes. For example, a
                        // fallback of 4099 bytes with 2 channels gives a frame size of 4, and 4099
                        // / 4 * 4 = 4096.
                        audioInputBufferSize = (audioInputBufferSize / frameSizeInBytes) * frameSizeInBytes;
                        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                audioSampleRate,
                                (audioChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO),
                                AudioFormat.ENCODING_PCM_16BIT,
                                audioInputBufferSize,
                                AudioTrack.MODE_STREAM);
                        try {
                            // If play() fails, the code reports -200 and calls release(), which
                            // clears isPlaying. Setup still continues, but the decode loop below
                            // never runs.
                            audioTrack.play();
                        } catch (Exception e) {
                            LePlayLog.w(TAG, e);
                            if (mPlayerListener != null) {
                                mPlayerListener.onError(filePath, -200);
                            }
                            release();
                        }

                        LePlayLog.v(TAG, "audio play");
                        try {
                            audioCodec = MediaCodec.createDecoderByType(mime);
                            // No surface is given, so output stays in ByteBuffers for copying into
                            // the AudioTrack. Only the IOException from createDecoderByType is
                            // caught here; other failures reach the outer catch and report -202.
                            audioCodec.configure(format, null, null, 0);
                        } catch (IOException e) {
                            LePlayLog.w(TAG, e);
                        }
                        // Only the first audio track is used.
                        break;
                    }
                }
                if (audioCodec == null) {
                    LePlayLog.v(TAG, "audio decoder null");
                    extractor.release();
                    if (audioTrack != null) {
                        audioTrack.release();
                    }
                    return;
                }
                try {
                    audioCodec.start();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                }
                // From here on, sleepVideoRender syncs video to mCurrentAudioPts. A start()
                // failure above is only logged and does not prevent this.
                hasAudio = true;
                long firstTime = 0;
                ByteBuffer[] outputBuffers = audioCodec.getOutputBuffers();
                int capacity = outputBuffers[0].capacity();
                // The copy array is sized from the first output buffer and grown below whenever a
                // buffer holds more.
                byte[] decodeBytes = new byte[capacity > 0 ? capacity : audioInputBufferSize];
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean isEnd = false;
                final ByteBuffer[] inputBuffers = audioCodec.getInputBuffers();
                while (isPlaying) {
                    try {
                        if (!isPlaying) {
                            LePlayLog.v(TAG, "play end");
                            break;
                        }
                        if (!isEnd) {
                            isEnd = putBufferToCoder(extractor, audioCodec, inputBuffers);
                        }
                        // Waits up to TIMEOUT_US microseconds for decoded data before looping back
                        // to feed more input.
                        int outIndex = audioCodec.dequeueOutputBuffer(info, TIMEOUT_US);
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                // Indices returned after this status refer to the new array, so
                                // the cached one has to be replaced.
                                outputBuffers = audioCodec.getOutputBuffers();
                                LePlayLog.v(TAG, "output buffers changed");
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                LePlayLog.v(TAG, "format changed");
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                LePlayLog.i(TAG, "audio decoder timeout...");
                                break;
                            default: {
                                ByteBuffer outBuffer = outputBuffers[outIndex];
                                // Wall-clock time of the first decoded buffer, which
                                // sleepAudioRender treats as time zero.
                                if (firstTime == 0) {
                                    firstTime = System.currentTimeMillis();
                                }
                                // Waits until the buffer's pts is due. This keeps mCurrentAudioPts
                                // close to real playback time for the video thread.
                                sleepAudioRender(info, firstTime);
                                if (info.size > 0) {
                                    if (decodeBytes.length < info.size) {
                                        decodeBytes = new byte[info.size];
                                    }
                                    ((Buffer) outBuffer).position(0);
                                    // Position was reset to 0 just above, so this copies the first
                                    // info.size bytes. clear() afterwards restores full position
                                    // and limit before the buffer goes back to the decoder.
                                    outBuffer.get(decodeBytes, 0, info.size);
                                    ((Buffer) outBuffer).clear();
                                    if (audioTrack != null) {
                                        // In stream mode, write() blocks until the data is queued,
                                        // which also holds the loop to playback speed.
                                        audioTrack.write(decodeBytes, 0, info.size);
                                    }
                                }
                                audioCodec.releaseOutputBuffer(outIndex, false);
                                // Published in milliseconds after the buffer is written and
                                // released; for example, presentationTimeUs 1250000 becomes 1250.
                                mCurrentAudioPts = info.presentationTimeUs / 1000;
                                break;
                            }
                        }
                        // Audio reaching its end does not change isPlaying, so the video loop
                        // keeps running on its own.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            LePlayLog.i(TAG, "Audio buffer stream end");
                            break;
                        }
                    } catch (NullPointerException npex) {
                        LePlayLog.w(TAG, npex);
                        // Unlike the video thread, an error here keeps the listener. release()
                        // clears isPlaying, so the loop ends on its next check.
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                    } catch (IllegalStateException illex) {
                        LePlayLog.w(TAG, illex);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                        release();
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(filePath, -200);
                        }
                    }
                }
                try {
                    audioCodec.stop();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    release();
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                }
                try {
                    audioCodec.release();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    release();
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                }
                try {
                    extractor.release();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    release();
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                }
                try {
                    audioTrack.stop();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    release();
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                }
                try {
                    audioTrack.release();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    release();
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -200);
                    }
                }
            } catch (Exception e) {
                LePlayLog.w(TAG, e);
                if (mPlayerListener != null) {
                    mPlayerListener.onError(filePath, -202);
                    mPlayerListener = null;
                }
                release();
            }
        }

    }

    /**
     * Returns true when the current frame should be shown now. With audio, a frame is due once its
     * pts in ms is below the last audio pts: video 1040 against audio 1000 sleeps 10 ms and
     * returns false, while against audio 1046 it returns true. Without audio, a frame is due once
     * the wall time since startMs reaches its pts.
     */
    private boolean sleepVideoRender(MediaCodec.BufferInfo info, long startMs) {
        if (hasAudio) {
            long videoTime = info.presentationTimeUs / 1000;
            long audioTime = mCurrentAudioPts;
            if (videoTime < audioTime) {
                return true;
            } else {
                Util.sleep(10);
                return false;
            }
        } else {
            do {
                long pts = info.presentationTimeUs / 1000;
                long timeGap = pts - (System.currentTimeMillis() - startMs);
                if (timeGap > 0) {
                    // A result of 0 from Util.sleep ends the wait after one 10 ms pause, even if
                    // the gap is still positive. Any other result repeats the gap check.
                    int res = Util.sleep(10);
                    if (res == 0) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    return true;
                }
            } while (true);
        }
    }

    /**
     * Waits in 10 ms steps until the wall time since startMs reaches the buffer's pts in ms. For
     * example, pts 500 with startMs 10000 and the clock at 10200 gives a gap of 300 ms, so it
     * sleeps. A late buffer (gap ≤ 0) returns at once. Because startMs is set just before the
     * first call, the first buffer waits about its own pts.
     */
    private void sleepAudioRender(MediaCodec.BufferInfo info, long startMs) {
        do {
            long pts = info.presentationTimeUs / 1000;
            long timeGap = pts - (System.currentTimeMillis() - startMs);
            if (timeGap > 0) {
                // A result of 0 from Util.sleep ends the wait early; any other result rechecks the
                // gap.
                int res = Util.sleep(10);
                if (res == 0) {
                    break;
                }
            } else {
                break;
            }
        } while (true);
    }

    /**
     * Gives the whole check 20 seconds and logs the seconds left once a second. If the timer is
     * not cancelled first, onFinish reports -202 and drops the listener, which mutes every later
     * callback, but it does not stop the decode threads.
     */
    private void startCountTimer() {
        countDownTimer = new CountDownTimer(20 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LePlayLog.i(TAG, "countDownTime" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                try {
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(filePath, -202);
                        mPlayerListener = null;
                    }
                } catch (Exception e) {
                    release();
                    LePlayLog.w(TAG, e);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Called by release() and by the video thread at end of stream. Nulling the field makes a
     * second call do nothing.
     */
    private void stopCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void setPlayerListener(IPlayerCheckListener l) {
        // Set this before play() to receive onPrepared. The decode threads and the timer may later
        // set the listener to null after an error.
        mPlayerListener = l;
    }

}
