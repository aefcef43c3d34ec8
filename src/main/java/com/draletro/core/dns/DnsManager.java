/*
 * Caches host lookups for the SDK's HTTP client. AppDns sends each lookup through lookupCached,
 * which answers from a static map shared by every instance. init empties that map for a new
 * session.
 */
package com.draletro.core.dns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A per-session cache of host lookups; init clears it. */
public class DnsManager {
    private static DnsManager instance;
    private static final Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();

    private DnsManager(Context context) {
    }

    public static synchronized DnsManager getInstance(Context context) {
        if (instance == null) {
            instance = new DnsManager(context);
        }
        return instance;
    }

    public void init() {
        cache.clear();
    }

    /**
     * On a miss it resolves through InetAddress.getAllByName and then stores the list. A failed
     * lookup throws before put, so failures are not cached and the next call tries again.
     */
    static List<InetAddress> lookupCached(String host) throws UnknownHostException {
        List<InetAddress> hit = cache.get(host);
        if (hit != null) {
            return hit;
        }
        List<InetAddress> list = Arrays.asList(InetAddress.getAllByName(host));
        cache.put(host, list);
        return list;
    }
}
