/*
 * Holds one AudioManager for the app and requests or abandons transient audio focus for the music
 * stream. requestFocus creates a focus listener and asks for focus only when no listener is held.
 * abandonFocus gives focus up and clears the listener, so the next request goes through again. The
 * listener only logs each focus change by name.
 */
package com.draletro.play.binding.audio;

import android.content.Context;
import android.media.AudioManager;

import com.draletro.core.common.log.Logger;

/**
 * 管理Android跟音频相关的状态。
 *
 */
public class AudioFocusManager {
    private static volatile AudioFocusManager instance;
    private final AudioManager audioManager; // AudioManager 实例
    private AudioManager.OnAudioFocusChangeListener focusListener; // 音频焦点监控者

    /**
     * @param context 用于获取 AudioManager 的上下文。
     */
    private AudioFocusManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Double-checked locking on a volatile field; only the first call's context is used, and
     * contexts passed later are ignored.
     */
    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(context);
                }
            }
        }
        return instance;
    }

    // 抢占音频输出设备（音频焦点）
    public void requestFocus() {
        // The listener is kept even when the request is refused, so further calls do nothing until
        // abandonFocus runs.
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    String keyString;
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                            keyString = "AUDIOFOCUS_LOSS";
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            keyString = "AUDIOFOCUS_LOSS_TRANSIENT";
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            keyString = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            keyString = "AUDIOFOCUS_GAIN";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            keyString = "AUDIOFOCUS_GAIN_TRANSIENT";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            keyString = "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            keyString = "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
                            break;
                        default:
                            // Any code other than the seven listed constants is logged as
                            // AUDIOFOCUS_INVALID.
                            keyString = "AUDIOFOCUS_INVALID";
                            break;
                    }
                    Logger.log(9, "LightAudioManager", "onAudioFocusChange: " + keyString);
                }
            };

            // AUDIOFOCUS_GAIN_TRANSIENT asks for focus for a short time rather than indefinitely.
            int result = this.audioManager.requestAudioFocus(this.focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger.log(3, "LightAudioManager", "Audio focus request granted for STREAM_MUSIC streams");
            } else {
                Logger.log(6, "LightAudioManager", "Audio focus request failed");
            }
        }
    }

    // 释放音频输出设备（音频焦点）
    public void abandonFocus() {
        if (focusListener != null) {
            // Abandoning passes the same listener object that was given to requestAudioFocus, and
            // AudioManager uses that object to find the request.
            int result = audioManager.abandonAudioFocus(focusListener);
            Logger.log(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? 3 : 6,
                    "LightAudioManager",
                    result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "abandonAudioFocus success" : "abandonAudioFocus failed");
            // Cleared whether or not abandoning succeeded, so a later requestFocus always builds a
            // new listener and asks again.
            focusListener = null;
        }
    }
}
