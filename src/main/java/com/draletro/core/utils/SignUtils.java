package com.draletro.core.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing of the union server: the parameters sorted by name and URL-encoded as a query,
 * the string "POST&" + encoded path + "&" + encoded query + "&" + encoded body signed with
 * HMAC-SHA1 under the secret + "&", and the Base64 signature appended as "Signature".
 */
public class SignUtils {
    public static String sign(Map<String, String> params, String body, String secret, String path) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String toSign = "POST&" + encode(path) + "&" + encode(query.toString()) + "&" + encode(body == null ? "" : body);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(((secret == null ? "" : secret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sig = mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(sig, Base64.NO_WRAP);
        return query + "&Signature=" + encode(signature);
    }

    private static String encode(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
