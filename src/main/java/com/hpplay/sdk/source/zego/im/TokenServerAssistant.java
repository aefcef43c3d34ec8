/*
 * Checks its inputs in a fixed order and reports the first failure inside the returned TokenInfo
 * instead of throwing. On success, data holds the token while error keeps SUCCESS and an empty
 * message. Both public entry points share one builder, which differs only in the version prefix
 * and whether a payload claim is added. The nonce and the times change on every call, so two
 * tokens for the same user differ.
 */
package com.hpplay.sdk.source.zego.im;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the IM login token on this side from the app id and its secret: the version ("04" with a
 * payload, "03" without), then Base64 of the claims (app id, user id, nonce, creation and expiry
 * time in seconds, payload) and of their HMAC-SHA256 under the secret.
 */
public final class TokenServerAssistant {
    private static final String TAG = "TokenServerAssistant";
    /**
     * A mutable static flag. When it is true, each generated token's full claims, payload
     * included, are written to the Android log.
     */
    public static boolean VERBOSE = false;

    public enum ErrorCode {
        SUCCESS, ILLEGAL_APP_ID, ILLEGAL_USER_ID, ILLEGAL_SECRET, ILLEGAL_EFFECTIVE_TIME, OTHER
    }

    public static class ErrorInfo {
        public ErrorCode code = ErrorCode.SUCCESS;
        public String message = "";
    }

    public static class TokenInfo {
        public String data = "";
        public ErrorInfo error = new ErrorInfo();
    }

    private TokenServerAssistant() {
    }

    public static TokenInfo generateToken04(long appId, String userId, String secret, int effectiveTimeInSeconds, String payload) {
        return generate("04", appId, userId, secret, effectiveTimeInSeconds, payload);
    }

    public static TokenInfo generateToken(long appId, String userId, String secret, int effectiveTimeInSeconds) {
        return generate("03", appId, userId, secret, effectiveTimeInSeconds, null);
    }

    private static TokenInfo generate(String version, long appId, String userId, String secret, int seconds, String payload) {
        TokenInfo token = new TokenInfo();
        // The checks run in this order: app id, user id, secret, effective time. Only the first
        // failing one is reported, and data stays empty.
        if (appId == 0) {
            return fail(token, ErrorCode.ILLEGAL_APP_ID, "appId is 0");
        }
        if (userId == null || userId.isEmpty()) {
            return fail(token, ErrorCode.ILLEGAL_USER_ID, "userId is empty");
        }
        // The length is counted in chars, but the key is the UTF-8 bytes, so a 32-char ASCII
        // secret gives a 32-byte HMAC key.
        if (secret == null || secret.length() != 32) {
            return fail(token, ErrorCode.ILLEGAL_SECRET, "secret must be 32 characters");
        }
        if (seconds <= 0) {
            return fail(token, ErrorCode.ILLEGAL_EFFECTIVE_TIME, "effective time must be positive");
        }
        try {
            // Time is in whole seconds. For example, a now of 1000 with a seconds value of 3600
            // gives ctime 1000 and expire 4600.
            long now = System.currentTimeMillis() / 1000;
            JSONObject claims = new JSONObject().put("app_id", appId).put("user_id", userId)
                    .put("nonce", new SecureRandom().nextInt()).put("ctime", now).put("expire", now + seconds);
            if (payload != null) {
                claims.put("payload", payload);
            }
            // The MAC is computed over exactly these bytes, which are also the Base64 first
            // segment, so a receiver can recompute it from that segment.
            byte[] body = claims.toString().getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Layout: a plain version prefix, then Base64 claims, a dot, and the Base64 MAC.
            // NO_WRAP keeps line breaks out of the token.
            token.data = version + Base64.encodeToString(body, Base64.NO_WRAP) + "."
                    + Base64.encodeToString(mac.doFinal(body), Base64.NO_WRAP);
            if (VERBOSE) {
                Log.i(TAG, "token for " + userId + ": " + claims);
            }
            return token;
        } catch (Exception e) {
            // Any JSON or crypto exception becomes OTHER carrying the exception text, and data
            // stays empty.
            return fail(token, ErrorCode.OTHER, String.valueOf(e));
        }
    }

    private static TokenInfo fail(TokenInfo token, ErrorCode code, String message) {
        token.error.code = code;
        token.error.message = message;
        return token;
    }
}
