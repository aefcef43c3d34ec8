/*
 * Turns the shared play and device state into one audio-enabled flag, and tells a single listener
 * on the main thread whenever refresh finds that the flag has changed.
 */
package com.draletro.play.binding.audio;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.utils.ThreadPools;

/**
 * @Description:根据不同条件对游戏音频播放进行状态管理
 */
public class AudioStatusManager {
    private static AudioStatusManager instance;
    private AudioStatusListener listener;
    /**
     * Starts false, so the first refresh that finds audio allowed reports true, while a refresh
     * that finds it still disallowed reports nothing.
     */
    private boolean enabled = false;

    private AudioStatusManager() {
    }

    static {
        instance = new AudioStatusManager();
    }

    private boolean isAudioAllowed() {
        return !(DataCenter.getInstance().getPlayState().isMuted())
                && !(DataCenter.getInstance().getDeviceState().isInterrupted())
                && GameFlowManager.getInstance().isPlaying()
                && !(DataCenter.getInstance().getPlayState().isSuspended());
    }

    public static AudioStatusManager getInstance() {
        return instance;
    }

    /**
     * 清理
     */
    public void clearListener() {
        listener = null;
    }

    public void setListener(AudioStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 根据条件刷新状态
     */
    public void refresh() {
        boolean newStatus = isAudioAllowed();
        if (newStatus != enabled) {
            enabled = newStatus;
            Logger.log(4, "AudioStatusManager", "set audio enable " + enabled);
            // The task reads listener and enabled when it runs on the main thread, so it reports
            // the latest value and skips the call if the listener was cleared in between.
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAudioStatusChanged(enabled);
                    }
                }
            });
        }
    }

    /**
     * 状态变更
     */
    public interface AudioStatusListener {
        void onAudioStatusChanged(boolean enabled);
    }
}
