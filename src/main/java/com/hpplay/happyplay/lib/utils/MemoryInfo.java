package com.hpplay.happyplay.lib.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's total memory, read from /proc/meminfo.
 */
public class MemoryInfo {
    private static final Pattern MEM_TOTAL = Pattern.compile("MemTotal:\\s*(\\d+)\\s*kB");

    /** Total memory in kB, 0 when unknown. */
    public static int getMemTotal() {
        String meminfo = FileReader.readFile("/proc/meminfo");
        Matcher matcher = meminfo == null ? null : MEM_TOTAL.matcher(meminfo);
        if (matcher != null && matcher.find()) {
            return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(matcher.group(1)));
        }
        return 0;
    }

    /** Total memory for people, e.g. "1.9G" or "512M". */
    public static String getMemTotalUnit() {
        int kb = getMemTotal();
        if (kb >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fG", kb / 1024f / 1024f);
        }
        return kb / 1024 + "M";
    }
}
