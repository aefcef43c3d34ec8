/*
 * A single shared holder for the latest cast quality figures, which other code pushes in through
 * the setters. updateGateway pings the network gateway on a background thread and stores the round
 * trip in milliseconds, or 0 when there is none. getReportMsg turns everything into one key=value
 * string. Each figure keeps its last value until it is set again, so the report reflects whatever
 * was set most recently.
 */
package com.hpplay.happyplay.lib.manager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.net.InetAddress;
import java.util.Locale;

/**
 * Collects the cast quality figures that the fps overlay measures, plus the round trip to the
 * network gateway, for the periodic cast report.
 */
public class QualityCollection {
    private static final String TAG = "QualityCollection";
    private static QualityCollection sInstance;
    private int mFeedFps;
    private int mOutFps;
    private int mFeedRate;
    private int mDeviceDownRate;
    private int mCloudRtt;
    private float mLoss;
    private int mTouchRtt;
    private int mCpu;
    private int mCpuTotal;
    /**
     * volatile because the background ping writes it while the report is built on another thread.
     */
    private volatile float mGatewayRtt;

    /**
     * Lazily created on first call; synchronized so two threads cannot each create an instance.
     */
    public static synchronized QualityCollection getInstance() {
        if (sInstance == null) {
            sInstance = new QualityCollection();
        }
        return sInstance;
    }

    /** Measures the round trip to the current gateway in the background. */
    public void updateGateway(Context context) {
        // The lookup goes through the application context, so the manager is not tied to a
        // screen's context; a null context ends in the reset below.
        WifiManager wm = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        // With no Wi-Fi service, no DHCP data or a zero gateway, the figure is reset to 0 so the
        // report does not carry an old round trip.
        if (dhcp == null || dhcp.gateway == 0) {
            mGatewayRtt = 0;
            return;
        }
        final int gateway = dhcp.gateway;
        AsyncManager.getInstance().exeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] address = {(byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)};
                    long start = System.nanoTime();
                    boolean reached = InetAddress.getByAddress(address).isReachable(1000);
                    // nanoTime difference turned into milliseconds with a fraction: 2,500,000 ns
                    // gives 2.5. No answer within the one-second timeout gives 0.
                    mGatewayRtt = reached ? (System.nanoTime() - start) / 1000000f : 0;
                } catch (Exception e) {
                    // On an exception the previous round trip stays in place.
                    LePlayLog.w(TAG, e);
                }
            }
        }, null);
    }

    public float getGatewayRtt() {
        return mGatewayRtt;
    }

    /** Memory the app uses, in bytes. */
    public long getMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Counts only this runtime's Java heap in use (allocated minus free), not native or
        // graphics memory.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public void setFeedFps(int feedFps) {
        mFeedFps = feedFps;
    }

    public void setOutFps(int outFps) {
        mOutFps = outFps;
    }

    public void setFeedRate(int feedRate) {
        mFeedRate = feedRate;
    }

    public void setDeviceDownRate(int deviceDownRate) {
        mDeviceDownRate = deviceDownRate;
    }

    public void setCloudRtt(int cloudRtt) {
        mCloudRtt = cloudRtt;
    }

    public void setLoss(float loss) {
        mLoss = loss;
    }

    public void setTouchRtt(int touchRtt) {
        mTouchRtt = touchRtt;
    }

    public void setCpu(int cpu) {
        mCpu = cpu;
    }

    public void setCpuTotal(int cpuTotal) {
        mCpuTotal = cpuTotal;
    }

    /** The figures collected so far, as sent with the cast report. */
    public String getReportMsg() {
        // Locale.US keeps the decimal point a dot; a comma-decimal locale would write 2,5, which
        // would clash with the commas between fields. grtt and loss get one decimal place; the
        // rest are whole numbers.
        return String.format(Locale.US, "fin=%d,fout=%d,rin=%d,rsys=%d,crtt=%d,grtt=%.1f,loss=%.1f,trtt=%d,cpu=%d,cput=%d,mem=%d",
                mFeedFps, mOutFps, mFeedRate, mDeviceDownRate, mCloudRtt, mGatewayRtt, mLoss, mTouchRtt, mCpu, mCpuTotal, getMemory());
    }
}
