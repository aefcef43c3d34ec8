/**
 * Stand-in for the stream engine's audio renderer interface (the real engine is not available):
 * a(channelMode) sets up (0 stereo, 1 5.1; 0 ok, negative an error), a(pcm) plays one decoded
 * buffer, a() cleans up, start()/stop().
 */
package com.limelight.lightstream.av.audio;

public interface a {
    int a(int channelMode);

    void a();

    void a(byte[] pcm);

    void start();

    void stop();
}
