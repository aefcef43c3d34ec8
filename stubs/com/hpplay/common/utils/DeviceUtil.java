/**
 * Stand-in for the vendor common library's DeviceUtil (the real library is not available): device
 * facts read from NetworkInterface, WifiManager, Settings.Secure, SystemProperties and /sys.
 * Every String method returns "" when the value cannot be read.
 */
package com.hpplay.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {

    /** The first IPv4 address of an interface that is up and not loopback. */
    public static String getIPAddress(Context context) {
        NetworkInterface nif = activeInterface();
        Inet4Address addr = nif == null ? null : ipv4Of(nif);
        return addr == null ? "" : addr.getHostAddress();
    }

    /** The MAC of the interface that carries getIPAddress, else the Wi-Fi MAC. */
    public static String getMac(Context context) {
        String mac = macOf(activeInterface());
        return mac.isEmpty() ? wifiMac(context) : mac;
    }

    /** A MAC that does not change with the active network: eth0, then wlan0, then any interface. */
    public static String getUniqueMac(Context context) {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                String mac = macOf(NetworkInterface.getByName(name));
                if (!mac.isEmpty()) {
                    return mac;
                }
            } catch (Exception ignored) {
            }
        }
        for (NetworkInterface nif : interfaces()) {
            String mac = macOf(nif);
            if (!mac.isEmpty()) {
                return mac;
            }
        }
        return wifiMac(context);
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** android.os.SystemProperties.get(key) through reflection. */
    public static String getProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The count of /sys/devices/system/cpu/cpuN entries, else the processors the VM sees. */
    public static int getNumCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(
                f -> f.getName().matches("cpu[0-9]+"));
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return Runtime.getRuntime().availableProcessors();
    }

    private static List<NetworkInterface> interfaces() {
        try {
            return Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static NetworkInterface activeInterface() {
        for (NetworkInterface nif : interfaces()) {
            try {
                if (nif.isUp() && !nif.isLoopback() && ipv4Of(nif) != null) {
                    return nif;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static Inet4Address ipv4Of(NetworkInterface nif) {
        for (InetAddress a : Collections.list(nif.getInetAddresses())) {
            if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                return (Inet4Address) a;
            }
        }
        return null;
    }

    private static String macOf(NetworkInterface nif) {
        try {
            byte[] hw = nif == null ? null : nif.getHardwareAddress();
            if (hw == null || hw.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : hw) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    private static String wifiMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac.toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
