package com.hpplay.happyplay.lib.utils;

/**
 * CPU use in percent since the previous call: {this process, the whole system}, read from
 * /proc/self/stat and /proc/stat. The first call, or a call where /proc cannot be read, gives
 * {0, 0}.
 */
public class CpuUsageUtil {
    private static final String TAG = "CpuUsageUtil";
    private long mLastTotal = -1;
    private long mLastIdle;
    private long mLastProcess;

    public int[] getCpuUsage() {
        int[] usage = {0, 0};
        String stat = FileReader.readFile("/proc/stat");
        String self = FileReader.readFile("/proc/self/stat");
        if (stat == null || self == null || !stat.startsWith("cpu ") || self.lastIndexOf(')') < 0) {
            return usage;
        }
        try {
            // "cpu  user nice system idle iowait irq softirq steal ..."; idle time is idle + iowait
            String[] cpu = stat.substring(4, stat.indexOf('\n')).trim().split("\\s+");
            long total = 0;
            for (String value : cpu) {
                total += Long.parseLong(value);
            }
            long idle = Long.parseLong(cpu[3]) + (cpu.length > 4 ? Long.parseLong(cpu[4]) : 0);
            // after "pid (name) ", utime and stime are the 12th and 13th fields
            String[] fields = self.substring(self.lastIndexOf(')') + 2).trim().split("\\s+");
            long process = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            long elapsed = total - mLastTotal;
            if (mLastTotal >= 0 && elapsed > 0) {
                usage[0] = (int) (100 * (process - mLastProcess) / elapsed);
                usage[1] = (int) (100 * (elapsed - (idle - mLastIdle)) / elapsed);
            }
            mLastTotal = total;
            mLastIdle = idle;
            mLastProcess = process;
        } catch (RuntimeException e) {
            LePlayLog.w(TAG, e);
        }
        return usage;
    }
}
