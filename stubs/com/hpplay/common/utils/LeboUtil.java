/**
 * Stand-in for the vendor common library's id helper (the real library is not available): derives
 * the device's 64-bit uid and its hardware id from the stable MAC, the Android id and the build
 * fingerprint, so both stay the same across calls on one device. Its SHA-256 helpers also serve
 * the other stand-ins' ids.
 */
package com.hpplay.common.utils;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class LeboUtil {

    /** A positive number from the first 8 bytes of SHA-256(unique MAC | Android id | fingerprint). */
    public static long getUid64(Context context) {
        return sha256Long(DeviceUtil.getUniqueMac(context) + "|"
                + DeviceUtil.getAndroidID(context) + "|" + Build.FINGERPRINT);
    }

    /** Lower-case hex MD5 of (unique MAC | hardware | Android id). */
    public static String getHID(Context context) {
        return hex(digest("MD5", DeviceUtil.getUniqueMac(context) + "|" + Build.HARDWARE + "|"
                + DeviceUtil.getAndroidID(context)), 16);
    }

    /** Lower-case hex of the first count bytes of SHA-256(text). */
    public static String sha256Hex(String text, int count) {
        return hex(digest("SHA-256", text), count);
    }

    /** A positive number from the first 8 bytes of SHA-256(text). */
    public static long sha256Long(String text) {
        byte[] d = digest("SHA-256", text);
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (d[i] & 0xff);
        }
        return v & Long.MAX_VALUE;
    }

    private static String hex(byte[] d, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(String.format("%02x", d[i]));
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
