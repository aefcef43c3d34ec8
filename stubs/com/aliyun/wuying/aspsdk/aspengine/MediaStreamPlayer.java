/**
 * Stand-in for the desktop streaming engine's MediaStreamPlayer (this class of its Java layer is not
 * in the tree): the base of a custom player that renders the desktop's media itself. The engine
 * reaches it through its helper, which creates the player's stream handlers once and hands them to
 * the engine.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.view.Surface;

import java.util.HashMap;

public abstract class MediaStreamPlayer {
    /** The engine this player is set on. */
    IASPEngine mEngine;
    public final Helper mHelper = new Helper();

    public abstract ErrorCode initialize();

    public abstract ErrorCode release();

    public abstract void enableStatistics(boolean enable);

    public abstract void setDebug(boolean debug);

    protected abstract IVideoStreamHandler onCreateVideoStreamHandler();

    protected abstract IAudioPlaybackStreamHandler onCreateAudioPlaybackStreamHandler();

    protected abstract IAdaptiveGraphicStreamHandler onCreateAdaptiveGraphicStreamHandler();

    protected abstract ICursorBitmapHandler onCreateCursorBitmapHandler();

    public interface IVideoStreamHandler {
        void setEventHandler(EventHandler handler);

        ErrorCode addVideoTrack(int trackId, VProfile profile);

        ErrorCode removeVideoTrack(int trackId);

        ErrorCode pauseVideoTrack(int trackId);

        ErrorCode resumeVideoTrack(int trackId);

        ErrorCode setVideoSurface(int trackId, Surface surface);

        ErrorCode playVideo(int trackId);

        ErrorCode pushVideoFrame(int trackId, VFrame frame);

        HashMap getVideoTracks();

        ErrorCode release();
    }

    public interface IAudioPlaybackStreamHandler {
        ErrorCode initAudio();

        ErrorCode deInitAudio();

        ErrorCode startAudioPlayback();

        ErrorCode stopAudioPlayback();

        ErrorCode updateAudioPlaybackMute(int mute);

        ErrorCode updateAudioPlaybackVol(int volume);

        ErrorCode pushAudioPlaybackFrame(AFrame frame);

        ErrorCode release();

        long getAudioPlaybackLatency();
    }

    public interface IAdaptiveGraphicStreamHandler {
    }

    public interface ICursorBitmapHandler {
    }

    /** What the engine holds of the player. */
    public final class Helper {
        private IVideoStreamHandler mVideo;
        private IAudioPlaybackStreamHandler mAudio;

        public MediaStreamPlayer player() {
            return MediaStreamPlayer.this;
        }

        public synchronized IVideoStreamHandler videoHandler() {
            if (mVideo == null) {
                mVideo = onCreateVideoStreamHandler();
            }
            return mVideo;
        }

        public synchronized IAudioPlaybackStreamHandler audioHandler() {
            if (mAudio == null) {
                mAudio = onCreateAudioPlaybackStreamHandler();
            }
            return mAudio;
        }
    }
}
