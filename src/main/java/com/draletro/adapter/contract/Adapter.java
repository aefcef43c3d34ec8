/*
 * Implemented by LsAdapter, which AdapterProvider creates once and returns until release; init
 * hands over the bitrate setter and frame listener, setSurfaceView the render target, and destroy
 * stops the stream.
 */
package com.draletro.adapter.contract;

import android.view.SurfaceView;

import com.draletro.play.binding.video.BitrateSetter;
import com.draletro.play.binding.video.VideoController;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.player.network.LsNetworkController;

/** The streaming stack behind PlayerController: its set-up, surface, input switch and video. */
public interface Adapter {
    void init(PlayPreferences preferences, BitrateSetter bitrateSetter, LsNetworkController networkController, VideoController videoController);

    void setSurfaceView(SurfaceView surfaceView);

    void resume();

    void enableInput();

    void disableInput();

    void startVideo();

    void destroy();
}
