/**
 * Stand-in for the SDK's bundled, name-obfuscated copy of jcodec's H.264 SPS reader (not
 * available): b(buffer) reads the SPS that starts at the buffer's position (after the NAL header).
 */
package org.jcodec.codecs.h264;

import com.draletro.player.utils.SpsParser;

import java.nio.ByteBuffer;

public class c {
    public static org.jcodec.codecs.h264.io.model.d b(ByteBuffer buffer) {
        byte[] nal = new byte[buffer.remaining() + 1];
        nal[0] = 0x67;
        buffer.duplicate().get(nal, 1, nal.length - 1);
        SpsParser.SpsInfo info = SpsParser.parse(nal, nal.length);
        return new org.jcodec.codecs.h264.io.model.d(info.width, info.height);
    }
}
