package com.draletro.core.utils;

import android.provider.Settings;
import android.util.Base64;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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
    /** The fields every union request body carries: user, game, token, session and device. */
    public static void putUnionFields(JSONObject json) throws JSONException {
        json.put("uuid", DataCenter.getInstance().getAppConfig().userUuid);
        json.put("ugid", DataCenter.getInstance().getGameInfo().getGameId());
        json.put("utoken", DataCenter.getInstance().getAppConfig().aToken);
        json.put("session_id", DataCenter.getInstance().getAppConfig().sessionId);
        json.put("dev_id", Settings.Secure.getString(DataCenter.getInstance().getAppConfig().context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The url with the signed query for the path and body in union mode 3 (the secret from the
     * cloud config, empty without one); in other modes the url as it is. A failure throws, so the
     * caller keeps the unsigned url.
     */
    public static String signUrl(String url, String path, String body) throws Exception {
        if (!ApiConfig.getInstance().isModeThree()) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        params.put("AppId", DataCenter.getInstance().getAppConfig().appId);
        params.put("BizId", DataCenter.getInstance().getAppConfig().bizId);
        params.put("AccessKey", DataCenter.getInstance().getAppConfig().accessKey);
        params.put("Version", "2020-11-01");
        // Millisecond wall-clock timestamp, regenerated per call, with a fresh nonce.
        params.put("Timestamp", "" + System.currentTimeMillis());
        params.put("SignatureVersion", "1.1");
        params.put("Format", "JSON");
        params.put("SignatureNonce", DeviceUtils2.randomString());
        params.put("SignatureMethod", "HMAC-SHA1");
        String secret = CloudConfigCenter.getInstance().getConfig() == null ? "" : CloudConfigCenter.getInstance().getConfig().getAccessSecret();
        return url + "?" + sign(params, body, secret, path);
    }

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
