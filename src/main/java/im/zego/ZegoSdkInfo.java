/*
 * Constant strings naming the SDK build version and its library.
 */
package im.zego;

public final class ZegoSdkInfo {
    public static final String VERSION = "2.22.0.23764";
    public static final String LIBRARY_NAME = "ZegoExpressVideo";
}
