package com.draletro.adapter.contract;

/**
 * Which streaming stack the SDK uses and how. Adapter type 1 is the LS stream engine (the one
 * built here); stream mode 2 is remote streaming; channel type 1 sends the forwarding addresses
 * with the launch.
 */
public class AdapterConfig {
    public static final int ADAPTER_LS = 1;

    private static volatile int adapterType = ADAPTER_LS;
    private static volatile int streamMode = 2;
    private static volatile int encodeMode = 1;
    private static volatile int channelType;
    private static volatile boolean directConnect;

    public static void init() {
        adapterType = ADAPTER_LS;
        streamMode = 2;
        encodeMode = 1;
        channelType = 0;
        directConnect = false;
    }

    public static int getAdapterType() {
        return adapterType;
    }

    public static boolean isAdapterEnabled() {
        return adapterType == ADAPTER_LS;
    }

    /** 1 when the host may switch the stream between H.264 and H.265. */
    public static int getEncodeMode() {
        return encodeMode;
    }

    public static int getStreamMode() {
        return streamMode;
    }

    /** 2: the stream connects to the host directly (scanned code), 1 through the allocated resource. */
    public static int getProviderType() {
        return directConnect ? 2 : 1;
    }

    static void setDirectConnect(boolean direct) {
        directConnect = direct;
    }

    public static int getChannelType() {
        return channelType;
    }

    public static String getConnectionType() {
        return streamMode == 2 ? "remote" : "local";
    }

    public static String getStackName() {
        return "ls";
    }

    public static String getStackVersion() {
        return "1";
    }

    public static String getTransport() {
        return "tcp";
    }

    // Nothing reads whether the host takes RTC answer mode, so it is not kept.
    public static void setSupportRtcAnswerMode(boolean support) {
    }

    /** Whether the RTC stack decodes video itself (otherwise it renders to the surface). */
    public static boolean isRtcDecode() {
        return false;
    }

    public static boolean isEncryptionDisabled() {
        return false;
    }

    public static boolean isLogEnabled() {
        return false;
    }

    public static int getRenderType() {
        return io.welvilio.VRtcContext.getRenderType();
    }

    /** The parameters the RTC stack joins its signaling room with. */
    public static String getSignalParams() {
        return com.draletro.core.datacenter.DataCenter.getInstance().getCoreDataStore().getCSessionId();
    }
}
