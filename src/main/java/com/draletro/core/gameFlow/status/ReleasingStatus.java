/*
 * Reads the report code handed over by the flow manager and calls SDKManager.finalRelease with it,
 * asking for a report unless its error code is 2009.
 */
package com.draletro.core.gameFlow.status;

import com.draletro.core.SDKManager;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.BaseGameStatus;

/**
 * 释放状态
 */
public class ReleasingStatus extends BaseGameStatus {

    ReportCode reportCode = null;

    @Override
    public void onTick(long timeGap) {

    }

    @Override
    public void onCreate() {
        // Without a REPORT_CODE param the code falls back to ReportCode.NONE, so onStart never
        // sees null.
        reportCode = (ReportCode) getParam("REPORT_CODE");
        if (reportCode == null) {
            Logger.log(6, getTag(), "params is null!!!!!");
            if (reportCode == null) {
                reportCode = ReportCode.NONE;
            }
        }
    }

    @Override
    public void onStart() {

        boolean needReport = true;
        if (reportCode.errCode() == 2009) {
            needReport = false;
        }

        SDKManager.getInstance().finalRelease(needReport,reportCode);
    }

    @Override
    public void onStop() {

    }
}
