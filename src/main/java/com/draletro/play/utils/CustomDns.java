/*
 * Resolves host names for OkHttp. Literal IPv4 and IPv6 strings become addresses directly, and
 * every other name goes to the platform resolver under a time limit. When the literal parsers from
 * IpAddressUtils yield nothing, lookup runs the inner Callable on a fresh thread through a
 * FutureTask and waits at most timeoutMs for it.
 */
package com.draletro.play.utils;

import android.util.Log;

import com.draletro.core.common.DebugFlags;
import com.draletro.core.common.log.Logger;
import com.draletro.play.ping.IpAddressUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class CustomDns implements Dns {

    /**
     * The longest wait, in milliseconds, for the system resolver; literal addresses skip that
     * wait.
     */
    private long timeoutMs;

    public CustomDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> inetAddressArrayList = null;
        boolean isIpv4 = IpAddressUtils.isIpv4(hostname);
        boolean isIpv6 = IpAddressUtils.isIpv6(hostname);
        Logger.log(3, "CustomDnsTimeOut", "lookup:" + hostname + ", ipv4: " + isIpv4 + ", ipv6: " + isIpv6);
        if (isIpv4) {
            byte[] ipv4Bytes = IpAddressUtils.getIpv4Bytes(hostname);
            inetAddressArrayList = Arrays.asList(InetAddress.getByAddress(hostname, ipv4Bytes));
        } else if (isIpv6) {
            byte[] ipv6bytes = IpAddressUtils.getIpv6Bytes(hostname);
            // When the IPv6 bytes come back null, the list stays null and the name falls through
            // to the system lookup below.
            if (ipv6bytes != null) {

                inetAddressArrayList = Arrays.asList(InetAddress.getByAddress(hostname, ipv6bytes));
            }
        }
        if (inetAddressArrayList != null) {
            for (int i = 0; i < inetAddressArrayList.size(); i++) {
                Logger.log(3, "CustomDnsTimeOut", "ip host" + String.format("hostName:%s, hostAddress:%s", inetAddressArrayList.get(i).getHostName(), inetAddressArrayList.get(i).getHostAddress()));
            }
            return inetAddressArrayList;
        }

        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            long timeoutBackup = this.timeoutMs;
            try {
                // 系统解析放在单独线程中，以便限制超时
                FutureTask<List<InetAddress>> task = new FutureTask<>(new Callable(hostname));
                new Thread(task).start();
                // get throws TimeoutException once the limit passes; the resolver thread is not
                // interrupted, and its later result is dropped.
                return task.get(timeoutBackup, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // Any exception, such as a timeout, an interruption or an UnknownHostException
                // wrapped in ExecutionException, is rethrown as UnknownHostException with the
                // original as its cause.
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }

    }

    /**
     * Implements java.util.concurrent.Callable despite sharing its simple name; it runs on the
     * worker thread and resolves all addresses for the name with InetAddress.getAllByName.
     */
    class Callable implements java.util.concurrent.Callable<List<InetAddress>> {
        private String hostname;

        public Callable(String hostname) {
            this.hostname = hostname;
        }

        @Override
        public List<InetAddress> call() throws UnknownHostException {
            List<InetAddress> inetAddressList = Arrays.asList(InetAddress.getAllByName(hostname));

            for (int i = 0; i < inetAddressList.size(); i++) {
                if (DebugFlags.enabled) {
                    Log.d("dns", String.format("hostName:%s, hostAddress:%s", inetAddressList.get(i).getHostName(), inetAddressList.get(i).getHostAddress()));
                }
            }
            return inetAddressList;
        }
    }
}
