package com.draletro.play.binding.video;

/** The owner of the video the stream engine renders (marker of the player facade). */
public interface VideoController {
}
