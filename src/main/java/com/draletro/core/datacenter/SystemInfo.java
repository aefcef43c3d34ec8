/*
 * Holds device and SDK build facts and device-side flags for the session. init resolves the
 * application context and runs preCreate, which records the version, network addresses and device
 * name and probes for a hardware H.265 decoder. init then copies that probe result into the HEVC
 * flags and fills the GPU info from Build constants. Input devices, background state and the
 * cursor are set from outside through setters, and setDevices keeps the device list and the
 * existInputDevices flag in step. reset clears only the addresses, log path, cursor and
 * preferences.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.draletro.core.common.log.LogPrinter;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.play.binding.audio.AudioStatusManager;
import com.draletro.play.binding.video.CodecPreloader;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.play.preferences.Preferences;
import com.draletro.player.utils.ThrowableUtils;

public class SystemInfo {
    public String version = "";
    public int buildNumber = 0;
    public String macAddress = "";
    public String deviceName;
    public String ipAddress = "";
    public String logPath = "/sdcard/lplogs";
    public int showCursor = 0;
    public String accessAddress = "";
    public int areaAccessPort;
    public int areaAccessMode;

    //预创建解码器结果,0：不成功，1：成功
    public int preCreateStatus = 0;
    /**
     * Static, so it counts preCreate calls across every instance, and reset never clears it.
     */
    public static int preCreateCount = 0;

    public Preferences preferences = null;

    public String reserved = "";
    private String devIdentity;

    private boolean onBack = false;
    private boolean existInputDevices;

    /**
     * Version, build number, device name, the HEVC flags, GPU info, devices and onBack are left as
     * they are.
     */
    public void reset() {
        this.macAddress = "";
        this.ipAddress = "";
        this.logPath = "/sdcard/lplogs";
        this.showCursor = 0;
        this.preferences = null;
    }

    public void setAreaAccessPort(int port) {
        Logger.log(9, "DataCenter", "API-> area_access_port=" + port);

        areaAccessPort = port;
    }

    public void setAreaAccessAddress(String addr) {
        Logger.log(9, "DataCenter", "API-> area_access_address=" + addr);

    }

    public void setAreaAccessMode(int mode) {
        areaAccessMode = mode;
    }

    public void setExistInputDevices(boolean exist) {
        Logger.log(9, "DataCenter", "API-> setExistInputDevices=" + exist);
        existInputDevices = exist;
    }

    public void setOnBack(boolean onBack) {
        // Acts only on a change, so repeated calls with the same value neither log nor refresh the
        // audio status manager.
        if (this.onBack != onBack) {
            Logger.log(9, "DataCenter", "API-> setOnBack=" + onBack);
            this.onBack = onBack;
            AudioStatusManager.getInstance().refresh();
        }
    }

    public void setAccessAddress(String addr) {
        accessAddress = addr;
    }

    public void preCreate(Context context) {
        // Assigns onBack directly instead of going through setOnBack, so no audio refresh happens
        // here.
        this.onBack = false;
        this.version = "6.83";
        int getVersion = 1;
        this.buildNumber = getVersion;
        this.macAddress = DeviceUtils2.getMacAddress(context);
        this.ipAddress = DeviceUtils2.getLoopbackAddress();
        this.deviceName = DataCenter.getInstance().getAppInfo().getDeviceName();

        int usingCount = SystemInfo.preCreateCount;
        SystemInfo.preCreateCount = usingCount +1;
        this.preferences = Preferences.load(DataCenter.getInstance().getAppInfo().context);
        VideoClock.initialize(DataCenter.getInstance().getAppInfo().context, preferences == null ? "" : preferences.decoderConfig);
        // Asks for a hardware HEVC decoder. If none is found, preCreateStatus is set to 0 and
        // neither report is posted.
        MediaCodecInfo codec = VideoClock.findDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, -1, true, false);
        if (codec == null) { //codec == null，说明没有硬解码器
            preCreateStatus = 0;
            return;
        }

        // Preloading can throw. A failure is logged and reported and leaves the status at 0, while
        // success posts the success report and sets the status to 1.
        try {
            CodecPreloader.preload(codec.getName());
        } catch (Exception e) {
            LogPrinter.print("preCreate mediaCodec exception:" + e.getMessage());
            Logger.log(6, "SystemData", ThrowableUtils.describe(e));
            //播放器预创建（硬解码器）失败
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_SETUP_PRE_PLAYER_FAILED);
            preCreateStatus = 0;
            return;
        }
        //播放器预创建（硬解码器）成功
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_SETUP_PRE_PLAYER_SUCC);
        preCreateStatus = 1;
    }



    public void setShowCursor(boolean showCursor) {
        Logger.log(9, "DataCenter", "API-> setShowCursor=" + showCursor);

        this.showCursor = showCursor ? 1 : 0;
    }

    public String getFullVersion() {
        // With version 6.83 and build 1 this gives 6.83.1.
        return version+"."+buildNumber;
    }

    public int getVersionForBE() {
        // Weighs the first two dot-separated parts, so 6.83 gives 6 * 1000000 + 83 * 1000 =
        // 6083000. A null or empty version gives 0 and later parts are ignored. A part that fails
        // to parse stops the loop and keeps the sum so far, so 6.x gives 6000000.
        int out = 0;
        try {
            int[] v = {1000000, 1000};
            String ver = version;
            if (TextUtils.isEmpty(ver))
                return 0;

            String[] strVer = ver.split("\\.");
            for (int i = 0; i < strVer.length && i < 2; i++) {
                out += Integer.parseInt(strVer[i]) * v[i];
            }
        } catch (Exception e) {
            Logger.log(6, "DataCenter", "getVersionForBE exception:" + e.toString() + ", ver:" + this.version);
        }
        return out;
    }

    public void setLogPath(String path) {
        Logger.log(9, "DataCenter", "API-> setLogPath=" + path);

        this.logPath = path;
    }

    public String getDevIdentity() {
        return devIdentity;
    }

    public void setDevIdentity(String devIdentity) {
        Logger.log(9, "DataCenter", "API-> setDevIdentity=" + devIdentity);
        this.devIdentity = devIdentity;
    }

    public boolean isShowCursor() {
        return showCursor == 1;
    }

    public boolean isExistInputDevices() {
        return existInputDevices;
    }

    public boolean isOnBack() {
        return onBack;
    }

    // ---- The device and the SDK build, under the names the SDK reads them by. ----

    /** The GPU of the device, as far as it is known without a GL context. */
    public static class GpuInfo {
        public String glRenderer = "";
        public String fingerprint = "";
    }

    public String userIp = "";
    public String sdkVersion = "7.1.409.0";
    public String lsVersion = "";
    public String liteVersion = "";
    public String deviceType = "";
    public int clientType;
    public int withHWCursor = 1;
    /** 1 when the device has a hardware H.265 decoder. */
    public int supportsHevc;
    public boolean supportHevc;
    public final GpuInfo gpuInfo = new GpuInfo();
    public Context appContext;
    private final java.util.List<String> devices = new java.util.ArrayList<>();

    public void init(Context context) {
        // Prefers the application context, falls back to the given one when that is null, and
        // stays null for a null argument.
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preCreate(appContext);
        deviceType = DataCenter.getInstance().getAppConfig().getDeviceType();
        clientType = DataCenter.getInstance().getAppInfo().getClientType();
        // Must follow preCreate, which sets preCreateStatus. supportsHevc copies the 0 or 1, and
        // supportHevc is its boolean form.
        supportsHevc = preCreateStatus;
        supportHevc = preCreateStatus == 1;
        gpuInfo.fingerprint = android.os.Build.FINGERPRINT;
        gpuInfo.glRenderer = android.os.Build.HARDWARE;
    }

    public String getVersionName() {
        return getFullVersion();
    }

    public void setLiteVersion(String liteVersion) {
        this.liteVersion = liteVersion == null ? "" : liteVersion;
    }

    public void setLsVersion(String lsVersion) {
        this.lsVersion = lsVersion == null ? "" : lsVersion;
    }

    public void setBackground(boolean background) {
        setOnBack(background);
    }

    public void setExistInputDevice(boolean exist) {
        setExistInputDevices(exist);
    }

    /**
     * Copies the entries, so later changes to the caller's list are not seen, and null just
     * empties the list. existInputDevices then follows whether any entry remains.
     */
    public synchronized void setDevices(java.util.List<String> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        setExistInputDevices(!devices.isEmpty());
    }

    public synchronized boolean hasDevice() {
        // Reads the list rather than existInputDevices, which setExistInputDevices can set
        // independently.
        return !devices.isEmpty();
    }

    // The mouse modes the control stream reports; nothing reads them, so they are not kept.
    public void setClientMouseMode(boolean b) {
    }

    public void setSceneMouseMode(boolean b) {
    }
}
