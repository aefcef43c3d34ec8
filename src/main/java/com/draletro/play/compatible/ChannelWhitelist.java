/*
 * Keeps one lazily created, process-wide set of fixed token strings and checks whether the token
 * last given to setToken matches one of them exactly. It also reports whether the SDK platform
 * string contains "iptv". The token is plain shared state with no locking, so a check reads
 * whatever was set last.
 */
package com.draletro.play.compatible;

import android.text.TextUtils;

import com.draletro.core.datacenter.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelWhitelist {
    public static volatile ChannelWhitelist instance;
    private List<String> validHashes;
    private List<String> reservedHashes;
    private String token;

    private ChannelWhitelist() {
        validHashes = new ArrayList<>();
        reservedHashes = new ArrayList<>();
        validHashes.add("6a235f5326af0e219dd0faea5dbde316");
        validHashes.add("f20f1a6a585bbee6ba60f34525e9b0ad");
        validHashes.add("63b50e31272dc3f1e27f094e3651963a");
        validHashes.add("5ca6c489b3534f5f6fd236519afa6860");

        reservedHashes.add("89c8e8af5f58e3e9d37d44efe220ed91");
    }

    /**
     * Double-checked locking. The volatile field lets a thread that skips the lock still see a
     * fully built instance, and the second null test stops two threads from each creating one.
     */
    public static ChannelWhitelist getInstance() {
        if (instance == null) {
            synchronized (ChannelWhitelist.class) {
                if (instance == null) {
                    instance = new ChannelWhitelist();
                }
            }
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isIptv() {
        return DataCenter.getInstance().getSdkConfig().platform.contains("iptv");
    }

    /**
     * A null or empty token gives false without scanning. Otherwise the match is exact and
     * case-sensitive, and the loop runs over the whole list even after a hit.
     */
    public boolean isValidToken() {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        boolean isFind = false;
        for (String hash : validHashes) {
            if (token.equals(hash)) {
                isFind = true;
            }
        }
        return isFind;
    }
}
