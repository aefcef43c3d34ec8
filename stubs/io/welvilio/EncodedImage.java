/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): one encoded video frame. */
package io.welvilio;

import java.nio.ByteBuffer;

public class EncodedImage {
    public final ByteBuffer buffer;
    public final int width;
    public final int height;
    public final boolean keyFrame;

    public EncodedImage(ByteBuffer buffer, int width, int height, boolean keyFrame) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.keyFrame = keyFrame;
    }
}
