/*
 * Plays 48000 Hz 16-bit PCM through an AudioTrack. a(int) picks stereo or 5.1 from the channel
 * mode and tries up to four track setups, low-latency ones first, keeping the first one that
 * starts playing. a(byte[]) writes each buffer to that track, and a() stops and releases it. The
 * stopped flag starts true and only start and stop change it, so data is dropped until start runs.
 */
package com.draletro.play.binding.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.draletro.core.common.log.LightLog;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.limelight.lightstream.av.audio.a;

public class AndroidAudioRenderer implements a {


    private AudioTrack track;
    private boolean stopped = true;

    /**
     * 创建音轨
     */
    private AudioTrack createTrack(int channelConfig, int size, boolean tryLowPerf) {

        // Before Lollipop only the stream-type constructor exists, so the low-latency request is
        // ignored and the track is built for STREAM_MUSIC.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //STREAM_VOICE_CALL，音频流是通话
            //STREAM_SYSTEM，音频流是系统音频
            //STREAM_RING，音频流是来电铃声
            //STREAM_MUSIC，音频流是音乐播放
            //STREAM_ALARM，音频流是闹钟声音


            //采样率，音频流缓冲区的大小，以字节为单位
            return new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    size, AudioTrack.MODE_STREAM);
        } else {
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            AudioFormat format = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(48000)
                    .setChannelMask(channelConfig)
                    .build();

            // Below O, low latency can only be asked for through the attributes flag; from O it is
            // set as the track's performance mode instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && tryLowPerf) {
                attrBuilder.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
                        .setAudioFormat(format)
                        .setAudioAttributes(attrBuilder.build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(size);

                if (tryLowPerf) {
                    trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
                }

                return trackBuilder.build();
            } else {
                return new AudioTrack(attrBuilder.build(), format,
                        size, AudioTrack.MODE_STREAM,
                        AudioManager.AUDIO_SESSION_ID_GENERATE);
            }
        }
    }

    @Override
    public int a(int channelMode) {
        boolean lowLatency;
        int channelStereo;
        int bytesPerFrame;
        // For stereo, 960 bytes of 16-bit samples is 240 sample frames, or 5 ms at 48000 Hz; 5.1
        // has three times the channels, so the same 5 ms takes 2880 bytes.
        int stereoFrameBytes = 960;
        switch (channelMode) {
            case 0: {
                channelStereo = AudioFormat.CHANNEL_OUT_STEREO;
                bytesPerFrame = stereoFrameBytes;
                break;
            }
            case 1: {
                channelStereo = AudioFormat.CHANNEL_OUT_5POINT1;
                bytesPerFrame = stereoFrameBytes * 3;
                break;
            }
            default: {
                LightLog.error("AndroidAudioRenderer:Decoder returned unhandled channel count");
                return -1;
            }
        }

        // 依次尝试低延迟与普通模式下的不同缓冲区大小，直到音轨创建成功
        int attempt;
        // Attempts 0 and 1 ask for low latency and attempts 2 and 3 do not; within each pair, the
        // first uses exactly two frames of buffer and the second a larger size rounded to whole
        // frames.
        for (attempt = 0; attempt < 4; ++attempt) {
            switch (attempt) {
                case 0: {
                    lowLatency = true;
                    break;
                 }
                case 1: {
                    lowLatency = true;
                    break;
                }
                case 2: {
                    lowLatency = false;
                    break;
                }
                case 3: {
                    lowLatency = false;
                    break;
                }
                default: {
                    LightLog.error("AndroidAudioRenderer:i1=" + attempt);
                    throw new IllegalStateException();
                }
            }

            int bufferSize;
            int minBufferSize = AudioTrack.getMinBufferSize(48000, channelStereo,
                    AudioFormat.ENCODING_PCM_16BIT);
            switch (attempt) {
                case 0: {
                    bufferSize = bytesPerFrame * 2;
                    break;
                }
                case 1: {
                    // Rounds the larger of the platform minimum and two frames up to whole frames:
                    // with a minimum of 3528 and 960-byte frames, max gives 3528, plus 959 is
                    // 4487, integer division by 960 gives 4, so the size is 3840 bytes. Taking the
                    // max also keeps a negative error result from getMinBufferSize out of the
                    // size.
                    bufferSize = (Math.max(minBufferSize, bytesPerFrame * 2) + bytesPerFrame - 1) / bytesPerFrame * bytesPerFrame;
                    break;
                }
                case 2: {
                    bufferSize = bytesPerFrame * 2;
                    break;
                }
                case 3: {
                    bufferSize = (Math.max(minBufferSize, bytesPerFrame * 2) + bytesPerFrame - 1) / bytesPerFrame * bytesPerFrame;
                    break;
                }
                default: {
                    LightLog.error("AndroidAudioRenderer:i2=" + attempt);
                    throw new IllegalStateException();
                }
            }

            // Low-latency attempts are made only when the device's native output rate is already
            // 48000 Hz; otherwise attempts 0 and 1 are skipped and only the normal-mode ones run.
            if(AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) == 48000 || !lowLatency) {
                try {
                    this.track = this.createTrack(channelStereo, bufferSize, lowLatency);
                    this.track.play();
                    LightLog.info("Audio track configuration: " + bufferSize + " " + lowLatency);
                    break;
                } catch(Exception e) {
                    e.printStackTrace();
                    try {
                        // If play failed after the track was built, that track is released and
                        // cleared, so the next attempt and the null check below start from
                        // nothing.
                        if(this.track != null) {
                            this.track.release();
                            this.track = null;
                        }

                        continue;
                    }
                    catch(Exception ignored) {
                    }

                    continue;
                }
            }
        }

        // Null here means all four attempts failed or were skipped, which is reported as -2.
        if(this.track == null) {
            LightLog.error("AndroidAudioRenderer:track==null");
            return -2;
        }

        return 0;
    }

    @Override
    public void a() {
        this.stop();
        // State 1 is AudioTrack.STATE_INITIALIZED; only then is the track paused, flushed and
        // released.
        if(this.track != null && this.track.getState() == 1) {
            try {
                this.track.pause();
                this.track.flush();
                this.track.release();
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Cleared even when release throws, so later writes skip the old track.
            this.track = null;
        }
    }

    @Override
    public void a(byte[] data) {
        // The same conditions that AudioStatusManager checks, plus the local stopped flag.
        if((DataCenter.getInstance().getPlayState().isMuted())
                || (DataCenter.getInstance().getDeviceState().isInterrupted())
                || !GameFlowManager.getInstance().isPlaying()
                || this.stopped
                || (DataCenter.getInstance().getPlayState().isSuspended())) {
            return;
        }

        if(this.track != null) {
            this.track.write(data, 0, data.length);
        }
    }

    @Override
    public void start() {
        this.stopped = false;
    }

    @Override
    public void stop() {
        this.stopped = true;
    }
}
