package com.draletro.core.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** Host lookups of the SDK's HTTP requests, through DnsManager's cache. */
public class AppDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return DnsManager.lookupCached(hostname);
    }
}
