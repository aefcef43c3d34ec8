/*
 * Checks whether the running app is signed with the expected certificate. The constructor computes
 * an uppercase, colon-separated SHA-1 fingerprint of the package's first signing certificate once
 * and caches it. check compares the trimmed value with CER_SHA1 and, when it differs or is
 * missing, still passes for a fixed set of channels. Failures while reading the certificate are
 * logged and reported through TalkReportHelper, each with its own error code.
 */
package com.hpplay.happyplay.lib.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheckHelper {
    private static final String TAG = "SignCheckTool";
    private static final String CER_SHA1 = "EC:72:2B:2E:41:17:24:ED:5C:7C:A5:28:E8:67:2C:D1:1C:33:72:A8";
    /**
     * Empty when package info, signatures, the factory or the certificate is unavailable, and null
     * when the digest step throws; check treats both as missing.
     */
    private String cer = null;

    private static SignCheckHelper sInstance;

    public SignCheckHelper() {
        cer = getCertificateSHA1Fingerprint();
    }

    public static SignCheckHelper getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }


    private synchronized static void createInstance() {
        if (sInstance == null) {
            sInstance = new SignCheckHelper();
        }
    }

    /**
     * Only signatures[0] is used, so any further signing certificates are ignored.
     */
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm = App.sContext.getPackageManager();
        String packageName = App.sContext.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            LePlayLog.w(TAG, e);
        }
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return "";
        }
        Signature signature = packageInfo.signatures[0];
        byte[] cert = signature.toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            // The raw signature bytes are parsed as an X.509 certificate, and the digest below is
            // taken over its encoding.
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030052, "CertificateFactory获取异常");
            LePlayLog.w(TAG, e);
        }
        if (cf == null) {
            return "";
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030053, "X509Certificate获取异常");
            LePlayLog.w(TAG, e);
        }
        if (c == null) {
            return "";
        }
        String hexString = null;
        try {
            MessageDigest md =
                    MessageDigest.getInstance("SHA1");
            // The digest covers the whole encoded certificate, not just its key, whatever the
            // variable name says.
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            TalkReportHelper.reportAppError(TAG, 10030054, "NoSuchAlgorithm异常");
            LePlayLog.w(TAG, e1);
        } catch (CertificateEncodingException e) {
            TalkReportHelper.reportAppError(TAG, 10030055, "CertificateEncoding异常");
            LePlayLog.w(TAG, e);
        }
        return hexString;
    }

    /**
     * 将转换成16进制格式
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Each byte gives a hex string of one, two or eight digits; for example, 5 gives "5",
            // padded to "05", and -85 gives "ffffffab", cut to "ab", then uppercased to "AB".
            // Bytes are joined with colons, e.g. 0x0A and 0xFF give "0A:FF".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Returns true when the fingerprint matches or the channel is on the list, and false
     * otherwise. A mismatch is logged; a missing fingerprint is reported as an error.
     */
    public boolean check() {
        if (!TextUtils.isEmpty(cer)) {
            cer = cer.trim();
            if (cer.equals(CER_SHA1)) {
                return true;
            }
            LePlayLog.i(TAG, "cer: " + cer);
        } else {
            TalkReportHelper.reportAppError(TAG, 10030056, "CER_SHA1未获取到");
        }
        if (isCanChangeSignForChannel()) {
            return true;
        }
        return false;
    }

    /**
     * If any one of these channel checks is true, check passes regardless of the fingerprint.
     */
    private static boolean isCanChangeSignForChannel() {
        return ChannelUtil.isGIMI() || ChannelUtil.isMgtv() || ChannelUtil.isHIMEDIA() || ChannelUtil.isJcgleboh3()
                || ChannelUtil.isShenhua() || ChannelUtil.isDangbeiShadow() || ChannelUtil.isHaier() || ChannelUtil.isHaier2()
                || ChannelUtil.isFujianSva() || ChannelUtil.isJiangXiSva() || ChannelUtil.isSharpYz() || ChannelUtil.isYuZhiShang()
                || ChannelUtil.isGIMI20();
    }
}
