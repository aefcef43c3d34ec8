/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): the entry point of its wide-area ("talk") part. It keeps the
 * report user id and the last reports in memory (and logs them). Its meeting controller is the
 * local stand-in LocalMeetingController (no media). It has no player, and no IM or desktop
 * controller (the project's ZegoIMController and ALiYunDesktopController need native layers that
 * are not here), so those getters return null.
 */
package com.hpplay.sdk.sink.wr.api;

import android.content.Context;
import android.util.Log;

import com.hpplay.sdk.sink.common.datareport.ReportBean;
import com.hpplay.sdk.sink.common.desktop.IDeskTopController;
import com.hpplay.sdk.sink.common.meeting.IMeetingController;
import com.hpplay.sdk.sink.common.meeting.LocalMeetingController;
import com.hpplay.sdk.sink.common.mpi.im.IIMController;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.store.Preference;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class LeTalkSinkSDK {
    private static final String TAG = "LeTalkSinkSDK";
    private static final int MAX_REPORTS = 100;
    private static final LeTalkSinkSDK INSTANCE = new LeTalkSinkSDK();

    private final long mCreatedAt = System.currentTimeMillis();
    private final ArrayDeque<ReportBean> mReports = new ArrayDeque<>();
    private final IMeetingController mMeetingController = new LocalMeetingController();
    private String mUserId = "";

    private LeTalkSinkSDK() {
    }

    public static LeTalkSinkSDK getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        Preference.getInstance().attach(context);
    }

    /** Sets the user id that is logged with every report. */
    public synchronized void initDataReportCommonParams(String userId) {
        mUserId = userId == null ? "" : userId;
    }

    /** A connection session id for the uid: a hash of the uid, the report user id and this SDK's start time. */
    public synchronized String getConnectSid(String uid) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((uid + "|" + mUserId + "|" + mCreatedAt).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void addDataReport(ReportBean bean) {
        if (bean == null) {
            return;
        }
        if (mReports.size() == MAX_REPORTS) {
            mReports.removeFirst();
        }
        mReports.addLast(bean);
        Log.i(TAG, "report user=" + mUserId + " " + bean);
    }

    /** The reports kept so far, oldest first (at most MAX_REPORTS). */
    public synchronized List<ReportBean> getReports() {
        return new ArrayList<>(mReports);
    }

    public IMirrorPlayer getPlayer(Context context, PlayInfo info) {
        return null;
    }

    public IDeskTopController getDesktopController() {
        return null;
    }

    public IIMController getImController() {
        return null;
    }

    public IMeetingController getMeetingController() {
        return mMeetingController;
    }
}
