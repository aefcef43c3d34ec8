package com.draletro.core.utils;

/** Byte order swaps for the little-endian control stream, and hex dumps. */
public class ByteUtils {
    public static short reverseBytes(short v) {
        return Short.reverseBytes(v);
    }

    public static int reverseBytes(int v) {
        return Integer.reverseBytes(v);
    }

    public static long reverseBytes(long v) {
        return Long.reverseBytes(v);
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
