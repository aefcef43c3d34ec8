package com.draletro.play.binding.video;

/** Takes the bitrate the stream engine settles on. */
public interface BitrateSetter {
    void setBitrate(float bitrate);
}
