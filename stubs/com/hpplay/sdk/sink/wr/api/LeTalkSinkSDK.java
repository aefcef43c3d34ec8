/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): the entry point of its wide-area ("talk") part. It keeps the
 * report user id and the last reports in memory (and logs them). It hands out the SDK's modules:
 * the meeting controller (the module-linker module, the local stand-in LocalMeetingController, no
 * media), the project's IM controller (one ZegoIMController) and cloud-desktop controller
 * (ALiYunDesktopController), and for a cloud-desktop stream (types 105, 106) the desktop mirror
 * player module (DeskTopPlayer, the one the player view plays with while it is kept).
 */
package com.hpplay.sdk.sink.wr.api;

import android.content.Context;
import android.util.Log;

import com.hpplay.common.utils.LeboUtil;
import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.sink.common.datareport.ReportBean;
import com.hpplay.sdk.sink.common.desktop.IDeskTopController;
import com.hpplay.sdk.sink.common.meeting.IMeetingController;
import com.hpplay.sdk.sink.common.mpi.im.IIMController;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.source.desktop.ALiYunDesktopController;
import com.hpplay.sdk.source.zego.im.ZegoIMController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class LeTalkSinkSDK {
    private static final String TAG = "LeTalkSinkSDK";
    private static final int MAX_REPORTS = 100;
    private static final String DESKTOP_PLAYER = "75E4A584CA88EF966FC23FB19EB55CE3";
    private static final String MEETING_CONTROLLER = "286B536DB6F1E01DBA57862EE374F6DB";
    private static final LeTalkSinkSDK INSTANCE = new LeTalkSinkSDK();

    private final long mCreatedAt = System.currentTimeMillis();
    private final ArrayDeque<ReportBean> mReports = new ArrayDeque<>();
    private IIMController mImController;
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
        return LeboUtil.sha256Hex(uid + "|" + mUserId + "|" + mCreatedAt, 16);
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
        if (info == null || (info.streamType != 105 && info.streamType != 106)) {
            return null;
        }
        return (IMirrorPlayer) ModuleLinker.getInstance().loadModule(DESKTOP_PLAYER, context, Context.class);
    }

    public IDeskTopController getDesktopController() {
        return ALiYunDesktopController.getInstance();
    }

    public synchronized IIMController getImController() {
        if (mImController == null) {
            mImController = new ZegoIMController();
        }
        return mImController;
    }

    public IMeetingController getMeetingController() {
        return (IMeetingController) ModuleLinker.getInstance().loadModule(MEETING_CONTROLLER);
    }
}
