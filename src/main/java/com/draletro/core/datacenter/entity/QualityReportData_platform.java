/*
 * Collects one platform quality-report sample as public counters and statistics and turns it into
 * a JSONObject for sending. composeJSON serializes every field through Gson, so the JSON keys are
 * the field names, and then adds the platform config version.
 */
package com.draletro.core.datacenter.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;

import org.json.JSONObject;

public class QualityReportData_platform {
    public int video_idr_send_count;
    public int video_idr_receive_count;
    public int video_ka_count = 0;
    public int video_ka_time_ms = 0;
    public long video_op_delay_avg;
    public long video_op_delay_99;
    public int fps_total;
    public int fps_receive_total;
    public int fps_drop_count = 0;
    public int fps_low_count = 0;

    public int rtp_loss_rank_arg;
    public int rtp_loss_rank_99;
    public int video_kbps_arg;
    public int video_kbps_99;
    public int rtt_arg;
    public int rtt_99;
    public int rtt2_arg;
    public int rtt2_99;
    public int rtt_send_count;
    public int rtt_lost_count;
    public int rtt_high_count;


    /**
     * Returns null on any failure, including getConfig() returning null, so callers must check the
     * result before use.
     */
    public JSONObject composeJSON(){
        try {
            Gson gson = new Gson();
            JSONObject jsonInfo = new JSONObject(gson.toJson(this, new TypeToken<QualityReportData_platform>(){}.getType()));
            jsonInfo.put("config_version", QualityReportDataCenter.getInstance().getConfig().PLATFORM_VERSION);
            return jsonInfo;
        }catch (Exception e){
            Logger.log(6,"QualityReportData_platform","composeJSON exception:" + e.toString());
        }
        return null;

    }
}
