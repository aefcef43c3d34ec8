/*
 * Holds no state: every method except callbackPass calls the same-named method on
 * LelinkHelper.getInstance() and returns its result unchanged. Threading, null handling and the
 * meaning of the int results therefore all come from LelinkHelper. callbackPass goes to
 * ParseHelper's static method instead. Screens can call these without holding the helper instance.
 */
package com.hpplay.happyplay.lib.api;

import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.manager.ParseHelper;
import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.sdk.sink.api.ServerInfo;
import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.playercontrol.IPlayerActiveControl;

/**
 * The screens' entry to the cast receiver: static calls on LelinkHelper's single instance.
 */
public class LelinkImpl {

    /**
     * Returns LelinkHelper's int result as is; its meaning is set there.
     */
    public static int startServer(String name) {
        return LelinkHelper.getInstance().startServer(name);
    }

    public static void reStartServer() {
        LelinkHelper.getInstance().reStartServer();
    }

    public static ServerInfo getServerInfo() {
        return LelinkHelper.getInstance().getServerInfo();
    }

    public static void sendPassData(PassMsgBean bean) {
        LelinkHelper.getInstance().sendPassData(bean);
    }

    /**
     * The int result comes straight from LelinkHelper as well.
     */
    public static int changeDeviceName(String name) {
        return LelinkHelper.getInstance().changeDeviceName(name);
    }

    public static boolean isSupportWr() {
        return LelinkHelper.getInstance().isSupportWr();
    }

    public static void checkPincode() {
        LelinkHelper.getInstance().checkPincode();
    }

    public static void exitCastPlayer() {
        LelinkHelper.getInstance().exitCastPlayer();
    }

    /**
     * The returned array is LelinkHelper's, not a copy made here.
     */
    public static long[] getFps(PlayInfo info) {
        return LelinkHelper.getInstance().getFps(info);
    }

    public static String getNetdelay() {
        return LelinkHelper.getInstance().getNetdelay();
    }

    public static String getEhid() {
        return LelinkHelper.getInstance().getEhid();
    }

    public static IPlayerActiveControl getPlayerControl() {
        return LelinkHelper.getInstance().getPlayerControl();
    }

    public static void performUploadLog(UploadLogBean bean) {
        LelinkHelper.getInstance().performUploadLog(bean);
    }

    /**
     * duration is passed through untouched, in whatever unit LelinkHelper uses.
     */
    public static void openCastProtection(int duration) {
        LelinkHelper.getInstance().openCastProtection(duration);
    }

    public static void showDeviceManagerDialog() {
        LelinkHelper.getInstance().showDeviceManagerDialog();
    }

    /**
     * openHarass and closeHarass take the same int uid and differ only in the helper method they
     * call.
     */
    public static void openHarass(int uid) {
        LelinkHelper.getInstance().openHarass(uid);
    }

    public static void closeHarass(int uid) {
        LelinkHelper.getInstance().closeHarass(uid);
    }

    /**
     * enable is an int flag passed as is.
     */
    public static void setAirPlay2Enable(int enable) {
        LelinkHelper.getInstance().setAirPlay2Enable(enable);
    }

    public static void setRTCProtocol(int type) {
        LelinkHelper.getInstance().setRTCProtocol(type);
    }

    public static int getRTCProtocol() {
        return LelinkHelper.getInstance().getRTCProtocol();
    }

    /**
     * The one call that goes to ParseHelper, not LelinkHelper.
     */
    public static void callbackPass(int state, String msg, int interacttype) {
        ParseHelper.callbackPass(state, msg, interacttype);
    }
}
