/**
 * Stand-in for the vendor common library's id helper (the real library is not available): derives
 * the device's 64-bit uid and its hardware id from the stable MAC, the Android id and the build
 * fingerprint, so both stay the same across calls on one device.
 */
package com.hpplay.common.utils;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class LeboUtil {

    /** A positive number from the first 8 bytes of SHA-256(unique MAC | Android id | fingerprint). */
    public static long getUid64(Context context) {
        byte[] d = digest("SHA-256", DeviceUtil.getUniqueMac(context) + "|"
                + DeviceUtil.getAndroidID(context) + "|" + Build.FINGERPRINT);
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (d[i] & 0xff);
        }
        return v & Long.MAX_VALUE;
    }

    /** Lower-case hex MD5 of (unique MAC | hardware | Android id). */
    public static String getHID(Context context) {
        byte[] d = digest("MD5", DeviceUtil.getUniqueMac(context) + "|" + Build.HARDWARE + "|"
                + DeviceUtil.getAndroidID(context));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
