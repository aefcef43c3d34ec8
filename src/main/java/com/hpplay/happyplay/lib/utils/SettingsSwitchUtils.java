package com.hpplay.happyplay.lib.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The meeting's "room extra info" as bytes: three ids (DID, HID, DCID), each a length byte and
 * that many bytes, then one byte of switches (bit 0 operate, 1 mute, 2 mind, 3 upload) and the
 * all-mute byte. The setters build it (getSwitchData); parseSwitch reads it back.
 */
public class SettingsSwitchUtils {
    private static final String TAG = "SettingsSwitchUtils";
    private static final int OPERATE = 1, MUTE = 2, MIND = 4, UPLOAD = 8;

    private byte[] mDid = new byte[0];
    private byte[] mHid = new byte[0];
    private byte[] mDcid = new byte[0];
    private int mSwitches;
    private byte mAllMute;

    /** Ids longer than 255 bytes are cut to 255 (one length byte). */
    private static byte[] id(int len, byte[] data) {
        int n = Math.max(0, Math.min(Math.min(len, data.length), 255));
        byte[] out = new byte[n];
        System.arraycopy(data, 0, out, 0, n);
        return out;
    }

    private SettingsSwitchUtils flag(int bit, boolean on) {
        mSwitches = on ? mSwitches | bit : mSwitches & ~bit;
        return this;
    }

    public SettingsSwitchUtils setDID(int len, byte[] data) {
        mDid = id(len, data);
        return this;
    }

    public SettingsSwitchUtils setHID(int len, byte[] data) {
        mHid = id(len, data);
        return this;
    }

    public SettingsSwitchUtils setDCID(int len, byte[] data) {
        mDcid = id(len, data);
        return this;
    }

    public SettingsSwitchUtils setOperate(boolean on) {
        return flag(OPERATE, on);
    }

    public SettingsSwitchUtils setMute(boolean on) {
        return flag(MUTE, on);
    }

    public SettingsSwitchUtils setMind(boolean on) {
        return flag(MIND, on);
    }

    public SettingsSwitchUtils setUpload(boolean on) {
        return flag(UPLOAD, on);
    }

    public SettingsSwitchUtils setAllMute(byte allMute) {
        mAllMute = allMute;
        return this;
    }

    public byte[] getSwitchData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] id : new byte[][]{mDid, mHid, mDcid}) {
            out.write(id.length);
            out.write(id, 0, id.length);
        }
        out.write(mSwitches);
        out.write(mAllMute);
        return out.toByteArray();
    }

    /** Reads data made by getSwitchData; data that ends inside the ids changes nothing. */
    public void parseSwitch(byte[] data) {
        int pos = 0;
        byte[][] ids = new byte[3][];
        for (int i = 0; i < 3; i++) {
            if (data == null || pos >= data.length || pos + 1 + (data[pos] & 0xff) > data.length) {
                LePlayLog.w(TAG, "parseSwitch: data ends at id " + i);
                return;
            }
            ids[i] = Arrays.copyOfRange(data, pos + 1, pos + 1 + (data[pos] & 0xff));
            pos += 1 + ids[i].length;
        }
        mDid = ids[0];
        mHid = ids[1];
        mDcid = ids[2];
        if (pos + 2 <= data.length) {
            mSwitches = data[pos] & 0xff;
            mAllMute = data[pos + 1];
        }
    }

    public String getDcid() {
        return new String(mDcid, StandardCharsets.UTF_8);
    }
}
