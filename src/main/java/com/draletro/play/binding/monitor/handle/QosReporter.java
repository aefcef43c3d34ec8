/*
 * Collects per-frame video statistics from the lag monitor, posts an aggregated quality report as
 * JSON over HTTP once per period, and keeps a per-session file of lag details that the next
 * session uploads. onCreate picks the cloud config entry for this app's access key, sets lag
 * levels, starts the RTT estimator, writes a header line to a new detail file and uploads the
 * newest file left by an earlier session. Each onFrameStats call adds samples, triggers
 * reportPeriod when the period has elapsed and appends lag details to the file. onDestroy sends a
 * final partial-period report, closes the writer and stops RTT estimation.
 */
package com.draletro.play.binding.monitor.handle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.StreamInfo;
import com.draletro.core.datacenter.entity.LaggedDetail;
import com.draletro.core.datacenter.entity.QosReportEntity;
import com.draletro.core.datareport.appreport.LogReportManager;
import com.draletro.core.helper.RttEstimator;
import com.draletro.play.binding.monitor.FrameStatsListener;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.binding.monitor.LagStats;
import com.draletro.play.binding.monitor.MonitorLifecycle;
import com.draletro.play.binding.monitor.stats.StatsCounter;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.play.utils.HttpClientProvider;
import com.draletro.play.utils.ThreadPools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a frame-stats listener in onCreate and removed in onDestroy, so the lifecycle
 * calls bracket every onFrameStats callback it receives.
 */
public class QosReporter implements MonitorLifecycle, FrameStatsListener {

    private Context context;
    private LagMonitor lagMonitor;
    /**
     * Entry from the cloud config whose access key matches the app's; it stays null when none
     * matches or after onDestroy, and then defaults are used and both HTTP reports are skipped.
     */
    private CloudJsonEntity.BodyBean.QosReportConfigBean qosConfig;
    /**
     * Lag counts and durations gathered since the last report; reportPeriod reads them and then
     * resets them.
     */
    private LaggedStats laggedStats = new LaggedStats();
    private StatsCounter bitrateStats = new StatsCounter();
    private StatsCounter rtBitrateStats = new StatsCounter();
    private StatsCounter decodeLatencyStats = new StatsCounter();
    /**
     * Timestamp of the last sent report, or of the first frame callback; zero means no callback
     * has arrived yet.
     */
    private long lastReportTime;
    private RttEstimator rttHelper;
    /**
     * Largest lagged-frame count seen in the current period; reportPeriod clears it to zero.
     */
    private int maxLaggedCount = 0;
    /**
     * Network type found on the first report and reused for every later report in the session.
     */
    private String netType;
    /**
     * Opened lazily by appendLog's task and closed by onDestroy's task; it is used only inside
     * tasks on the file executor.
     */
    private FileWriter writer;
    private String detailDir;
    /**
     * Name is "detail_" plus the creation time in milliseconds, which lets uploadPendingDetails
     * order files by a plain string sort.
     */
    private String detailFileName;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set in onCreate only when detail reporting is enabled and this device's uuid is selected;
     * reportDetail does nothing while it is false.
     */
    private boolean reportDetail = false;

    /**
     * Builds one QosReportEntity from the stats gathered since lastReportTime, sends it, then
     * starts a new period at the given timestamp.
     */
    private void reportPeriod(int reportPeriod, long timestamp) {
        QosReportEntity reportEntity = new QosReportEntity();
        // A non-positive period means "derive it from elapsed time", as onDestroy does: with
        // timestamp - lastReportTime = 45300 ms, the period becomes 45 seconds.
        if(reportPeriod <= 0) {
            reportPeriod = (int) (timestamp - lastReportTime) / 1000;
        }
        // Periods under 3 seconds send nothing and leave the counters, lagged stats and
        // lastReportTime as they are, so those samples carry into the next report.
        if(reportPeriod < 3) return;
        reportEntity.period = reportPeriod;

        // Four lag levels are reported, indexed 0 to 3 in the level-count array.
        reportEntity.countL0   = laggedStats.getLevelCounts()[0];
        reportEntity.countL1   = laggedStats.getLevelCounts()[1];
        reportEntity.countL2   = laggedStats.getLevelCounts()[2];
        reportEntity.countL3   = laggedStats.getLevelCounts()[3];
        reportEntity.laggedTotalTime = laggedStats.getTotalTime();
        reportEntity.maxLaggedTime  = laggedStats.getMaxTime();
        reportEntity.aveLaggedTime = laggedStats.getAverageTime();
        // Loss rate and RTT stay at the entity's defaults when the estimator was never created or
        // was already stopped.
        if (null != rttHelper) {
            RttEstimator.RttResult result = rttHelper.getResult();
            reportEntity.lossRate = result.lossRate;
            reportEntity.rtt      = result.rtt;
        }
        // Bitrate and decode latency are averaged over every sample the counters have received.
        reportEntity.RTBitrateKbps = rtBitrateStats.getAverage();
        reportEntity.decodeLatency = decodeLatencyStats.getAverage();

        fillCommonInfo(reportEntity);

        reportPeriodic(reportEntity);

        // Reset only after the report is sent, so the report holds the full period's values.
        maxLaggedCount = 0;
        laggedStats.reset();
        lastReportTime = timestamp;
    }

    /**
     * Copies stream, session, device, network, codec and version fields from DataCenter and
     * android.os.Build into the entity.
     */
    private void fillCommonInfo(QosReportEntity reportEntity) {
        reportEntity.RTFps         = DataCenter.getInstance().getStreamInfo().rtFps;
        reportEntity.bitrateLevel  = DataCenter.getInstance().getStreamInfo().bitRate.ordinal();
        reportEntity.streamWidth   = DataCenter.getInstance().getStreamInfo().streamWidth;
        reportEntity.streamHeight  = DataCenter.getInstance().getStreamInfo().streamHeight;

        reportEntity.publicIp      = DataCenter.getInstance().getSessionInfo().publicIp;
        reportEntity.brand         = android.os.Build.BRAND;
        reportEntity.model         = android.os.Build.MODEL;
        // Looked up once, so a network change during the session is not reflected in later
        // reports.
        if(null == netType) {
            netType = getNetworkType(context);
        }
        reportEntity.netType       = netType;
        reportEntity.codec         = DataCenter.getInstance().getCodecConfig().useH265 ? "h265" : "h264";
        reportEntity.lsVersion     = DataCenter.getInstance().getVersionInfo().lsVersion;
    }

    /**
     * Sends the JSON asynchronously through the shared OkHttp client; the callback only logs the
     * outcome. An empty URL sends nothing, and any exception thrown while building or enqueueing
     * the request is logged and swallowed.
     */
    private static void postJson(String reportUrl, String json) {
        if(TextUtils.isEmpty(reportUrl)) return;
        try{
            RequestBody requestBody= RequestBody.create(JSON_MEDIA_TYPE, json);
            Request request = new okhttp3.Request.Builder().url(reportUrl).post(requestBody).build();
            HttpClientProvider.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(3,"ViuReportUnit","response onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and logged before the response is closed.
                    Logger.log(3,"ViuReportUnit","response: " + response.body().string());
                    response.close();
                }
            });
        }catch (Exception e){
            Logger.log(6,"ViuReportUnit","exception");
        }
    }


    /**
     * Uploads one earlier session's detail file: the header's baseInfo object gains a laggedDetail
     * array and is sent as the desc string of an event whose code is set below.
     */
    private void reportDetail(JSONObject eventJson, List<LaggedDetail> laggedDetails) {
        // A null event means the file's header line could not be read or parsed, so there is
        // nothing to send.
        if(!reportDetail || null == eventJson) return;

        JSONObject baseInfoJson = eventJson.optJSONObject("baseInfo");
        if(null == baseInfoJson) {
            baseInfoJson = new JSONObject();
        }
        // baseInfo is moved out of the top level and sent only inside desc.
        eventJson.remove("baseInfo");

        JSONArray jsonArray = new JSONArray();
        if(laggedDetails !=null && laggedDetails.size() > 0) {
            for(LaggedDetail detail : laggedDetails){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("level", detail.mLevel);
                    jsonObject.put("durationMs", detail.mDurationMs);
                    jsonObject.put("laggedFrame", detail.mLaggedFrame);
                    jsonObject.put("timeStamp", detail.mTimeStamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        try {
            baseInfoJson.put("laggedDetail", jsonArray);
            eventJson.put("event",  4800001);
            eventJson.put("desc", baseInfoJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = eventJson.toString();
        Logger.log(3,"ViuReportUnit","httpReportDetail: " + json);

        // When no config is loaded the URL stays empty and postJson returns without sending.
        String reportUrl = "";
        if(null != qosConfig) {
            reportUrl = qosConfig.detailReportUrl;
        }
        postJson(reportUrl, json);
    }

    /**
     * Only a connected active network counts; wifi, mobile and ethernet map to "wifi", "4G" and
     * "ethernet", and every other case, including no active network, gives "none".
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "4G";
            } else if(networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return "ethernet";
            }
        }
        return "none";
    }

    /**
     * Sends only when a config is loaded, its period URL is set and period reporting is enabled;
     * the Gson-serialized entity becomes the body of an event built by LogReportManager.
     */
    private void reportPeriodic(QosReportEntity reportEntity) {
        if(null != qosConfig && !TextUtils.isEmpty(qosConfig.periodReportUrl) && qosConfig.periodReportEnable) {
            String body = new Gson().toJson(reportEntity, new TypeToken<QosReportEntity>(){}.getType());
            JSONObject eventJson = new JSONObject();
            try {
                LogReportManager.getInstance().fillEventJson(eventJson, 4800000, body, 0, "");
            } catch (JSONException e){
                e.printStackTrace();
            }
            String json = eventJson.toString();
            Logger.log(3,"ViuReportUnit","httpReport: " + json);
            postJson(qosConfig.periodReportUrl, json);
        }
    }

    /**
     * Set when any config entry matches the access key; it stays true for the life of this object.
     */
    boolean configFound=false;

    @Override
    public void onCreate() {
        Logger.log(3,"ViuReportUnit","onCreate");
        // context, detailDir and detailFileName must be set before appendLog, because the queued
        // task builds the file path from them and reads the network type through context.
        context = DataCenter.getInstance().getAppInfo().context;
        detailDir = context.getFilesDir() + File.separator + "lagged_detail";
        detailFileName = "detail_" + System.currentTimeMillis();
        // An empty string makes appendLog write the baseInfo header, so the header is the file's
        // first line and readLaggedDetails can find it there.
        appendLog("");

        lagMonitor = LagMonitor.getInstance();
        lagMonitor.addListener(this);

        CloudJsonEntity.BodyBean body = CloudConfigCenter.getInstance().getConfigBody();
        if(null != body) {
            List<CloudJsonEntity.BodyBean.QosReportConfigBean> reportConfigBeans = body.getQosReportConfig();
            // Returning here skips starting the lag detector and the RTT estimator and skips
            // uploading earlier detail files.
            if(null == reportConfigBeans || reportConfigBeans.size() == 0) {
                Logger.log(9,"ViuReportUnit","qosReportConfig data empty");
                return;
            }
            // The loop does not stop at a match, so when several entries share the access key the
            // last one wins.
            for(int i = 0 ; i < reportConfigBeans.size() ; i++ ) {
                if(null != DataCenter.getInstance().getAppInfo().accessKey  && DataCenter.getInstance().getAppInfo().accessKey.equals(reportConfigBeans.get(i).getAccessKey())){
                    configFound=true;
                    qosConfig = reportConfigBeans.get(i);
                }
            }
        }
        if(!configFound) {
            Logger.log(9,"ViuReportUnit","find qosReportConfig error");
        }

        if(null != qosConfig && !qosConfig.periodReportEnable) {
            Logger.log(9,"ViuReportUnit","report false，return");
        }
        // Custom thresholds are applied only when exactly three values are configured; otherwise
        // the detector keeps its own levels.
        if(null != qosConfig && null != qosConfig.getLagLevel() && qosConfig.getLagLevel().size() == 3) {
            List<Integer> levelList = qosConfig.getLagLevel();
            lagMonitor.getLagDetector().setLevels(levelList.get(0), levelList.get(1), levelList.get(2));
        }
        lagMonitor.getLagDetector().start();

        Logger.log(9,"ViuReportUnit","find mReportConfig success");
        if(null != qosConfig && qosConfig.detailReportEnable) {
            // A uuid that does not parse as an integer stays 0 and is checked against the range
            // and list as 0.
            int uuid = 0;
            try {
                uuid = Integer.parseInt(DataCenter.getInstance().getAppInfo().uuid);
            }catch (Exception e) {
                Logger.log(6,"ViuReportUnit","String2Int exception");
            }
            // The range includes the start and excludes the end: with uuidStart 100 and uuidEnd
            // 200, uuid 150 is selected and uuid 200 is not.
            if(uuid >= qosConfig.uuidStart && uuid < qosConfig.uuidEnd) {
                reportDetail = true;
            }
            // The explicit uuid list is consulted only when the range did not already select the
            // device.
            if(!reportDetail && null != qosConfig.uuidLists) {
                reportDetail = qosConfig.uuidLists.contains(uuid);
            }
        }

        rttHelper = RttEstimator.getInstance();
        float rttThreshold = 0.99f;
        // rttMaxPercent is a percentage: 95 gives a threshold of 0.95; zero or below keeps 0.99.
        if(null != qosConfig && qosConfig.rttMaxPercent > 0) {
            rttThreshold = qosConfig.rttMaxPercent / 100.0f;
        }
        rttHelper.configure(500, 450, rttThreshold);
        rttHelper.start();

        Logger.log(3,"ViuReportUnit","IsReportDetail: "+ reportDetail +", reportPeriod: " + (null !=qosConfig ?  qosConfig.period: "null") );
        Logger.log(9,"ViuReportUnit","reportUrl: " + (null == qosConfig ? "null url" : qosConfig.detailReportUrl));

        // Runs after the current file name is set, so that file can be excluded from the upload.
        uploadPendingDetails();
    }

    @Override
    public void onFrameStats(final long now, final LagStats stats) {
        // The first callback starts the first period, so the first report comes one period after
        // it, not after time zero.
        if(lastReportTime == 0) {
            lastReportTime = now;
        }
        // Without a config, for example after onDestroy cleared it, the period defaults to 60
        // seconds.
        int periodSeconds = null != qosConfig ? qosConfig.period : 60;

        long duration = now - lastReportTime - periodSeconds * 1000; // 按最后一次上报时间，超过上报段
        // A report fires once the period has passed or is within 500 ms of ending, so callbacks
        // that land slightly early do not push it to the next callback. The sample from a
        // reporting call is counted before the report is built.
        StreamInfo streamInfo = DataCenter.getInstance().getStreamInfo();
        bitrateStats.add(streamInfo.bitrate);
        rtBitrateStats.add(streamInfo.rtBitrate);
        decodeLatencyStats.add((int)stats.decodeLatency);
        maxLaggedCount = Math.max(maxLaggedCount, (int) stats.laggedCount);
        laggedStats.add(stats.laggedDetails);
        // With a 60 s period and lastReportTime 10000, now 69600 gives duration -400 and reports,
        // while now 69400 gives -600 and waits.
        if(duration > 0 || Math.abs(duration) < 500) {
            reportPeriod(periodSeconds, now);
        }
        // Each batch of lag details is appended as its own line, so the file holds one JSON array
        // per callback that reported lag.
        List<LaggedDetail> laggedDetails = stats.laggedDetails;
        if(null != laggedDetails && laggedDetails.size() > 0 ) {
            Gson gson = new Gson();
            String jsonList = gson.toJson(stats.laggedDetails, new TypeToken<ArrayList<LaggedDetail>>(){}.getType());
            Logger.log(3,"ViuReportUnit","LaggedDetail：" + jsonList);
            if(!TextUtils.isEmpty(jsonList)) {
                appendLog(jsonList);
            }
        }
    }

    /**
     * Queues a file write on the file executor: an empty text writes the baseInfo header JSON, and
     * any other text is appended on a new line.
     */
    public void appendLog(String text) {
        ThreadPools.getFileExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Opened in append mode; failure to create the directory, file or writer leaves
                // writer null and the task drops the text.
                if(null == writer) {
                    try {
                        File file = new File(detailDir + File.separator + detailFileName);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                        writer = new FileWriter(file, true);
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null == writer) return;
                if (!TextUtils.isEmpty(text)) {
                    Logger.log(3,"ViuReportUnit","WRITE: " + text);
                    try {
                        // The leading newline keeps the header and each array on their own lines
                        // for readLaggedDetails.
                        writer.write("\n" + text);
                    } catch (IOException e) {
                        return;
                    }
                } else {
                    // Header event built with event code 0 and an empty body; only its baseInfo
                    // object is used when the file is later uploaded.
                    JSONObject eventJson = new JSONObject();
                    String body = "";
                    try {
                        LogReportManager.getInstance().fillEventJson(eventJson, 0, body, 0, "");
                        JSONObject baseInfoJson = new JSONObject();
                        baseInfoJson.put("bitrateLevel", DataCenter.getInstance().getStreamInfo().bitRate.ordinal());
                        baseInfoJson.put("streamWidth", DataCenter.getInstance().getStreamInfo().streamWidth);
                        baseInfoJson.put("streamHeight", DataCenter.getInstance().getStreamInfo().streamHeight);

                        baseInfoJson.put("publicIp", DataCenter.getInstance().getSessionInfo().publicIp);
                        baseInfoJson.put("brand", Build.BRAND);
                        baseInfoJson.put("model", Build.MODEL);
                        baseInfoJson.put("netType", getNetworkType(context));
                        baseInfoJson.put("codec", DataCenter.getInstance().getCodecConfig().useH265 ? "h265" : "h264");
                        baseInfoJson.put("lsVersion", DataCenter.getInstance().getVersionInfo().lsVersion);

                        eventJson.put("baseInfo", baseInfoJson);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    String json = eventJson.toString();
                    Logger.log(3,"ViuReportUnit","Write baseInfo: " + json);
                    try {
                        writer.write(json);
                    } catch (IOException e) {
                        return;
                    }
                }
                // Flushed after each write so the lines reach disk even if the session ends
                // without onDestroy closing the file.
                try {
                    writer.flush();
                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * Always false.
     */
    @Override
    public boolean needsReport() {
        return false;
    }

    @Override
    public void onDestroy() {
        Logger.log(3,"ViuReportUnit","onDestroy");
        // Passing 0 makes reportPeriod derive the period from the time since the last report;
        // under 3 seconds nothing is sent.
        reportPeriod(0, VideoClock.getTimestamp());
        if(null != lagMonitor) {
            lagMonitor.removeListener(this);
        }
        // Cleared after the final report, so any later callback uses the 60-second default and
        // sends no HTTP report.
        qosConfig = null;
        // The writer is closed on the file executor, the same executor appendLog uses to write.
        ThreadPools.getFileExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(null != writer) {
                        writer.close();
                        writer = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        if(null != rttHelper) {
            rttHelper.stop();
            rttHelper = null;
        }
    }

    /**
     * On a background thread, picks the newest detail file other than this session's, uploads it
     * through reportDetail, then deletes every listed file.
     */
    private void uploadPendingDetails() {
        // Captured before the task runs so the check below compares against this session's name.
        final String currentFileName = detailFileName;
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The current session's file is created asynchronously by appendLog. It is
                    // left out of the listing by name, so whether it is on disk yet does not
                    // change the choices below.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File detailDirObj = new File(detailDir);
                File[] detailFiles = detailDirObj.listFiles();
                // listFiles returns null when the directory does not exist yet, and then nothing
                // is uploaded or deleted.
                if (null != detailFiles ) {
                    List<String> detailFileList = new ArrayList<>();
                    for (File f: detailFiles) {
                        // Only files named with the "detail_" prefix are considered, and the
                        // current session's file is skipped.
                        if (f.getName().startsWith("detail_") && !f.getName().equals(currentFileName)) {
                            detailFileList.add(f.getName());
                        }
                    }
                    Collections.sort(detailFileList);
                    // the current session's file is excluded; report the newest remaining one
                    if(detailFileList.size() > 0) {
                        // File names are "detail_" plus epoch milliseconds, so a string sort
                        // orders them by creation time. The newest listed is the previous
                        // session's file.
                        Object[] result = readLaggedDetails(detailDir + File.separator + detailFileList.get(detailFileList.size() - 1));
                        JSONObject eventJson = (JSONObject)result[0];
                        // The second element is always a list, empty when no detail lines could be
                        // read.
                        List<LaggedDetail> laggedDetails =  (List<LaggedDetail>)result[1];
                        reportDetail(eventJson, laggedDetails);
                    }
                    // Every listed file is deleted, including files older than the one
                    // just read. Those are dropped without being uploaded.
                    if(detailFileList.size() > 0) {
                        for (int i = 0; i < detailFileList.size(); i++) {
                            File oneFile = new File(detailDir + File.separator + detailFileList.get(i));
                            if(oneFile.exists()) {
                                oneFile.delete();
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Reads a detail file and returns a two-element array: the header event JSON (or null) and all
     * lag details from the later lines.
     */
    private Object[] readLaggedDetails(String detailFile) {
        List<LaggedDetail> laggedDetailList = new ArrayList<>();
        JSONObject eventJson = null;
        try (FileReader fileReader = new FileReader(detailFile);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String line;
            int i = 0;
            while ((line = bufferedReader.readLine()) != null) {
                // Empty lines still advance the line index, so the header is parsed only when it
                // is on the very first line.
                if(TextUtils.isEmpty(line)) {
                    i++;
                    continue;
                }
                if(i <= 0) {
                    eventJson = new JSONObject(line);
                }else {
                    try {
                        Gson gson = new Gson();
                        // Each later line is one JSON array of details; a line that fails to parse
                        // is logged and skipped while reading continues.
                        List<LaggedDetail> details =  gson.fromJson(line, new TypeToken<ArrayList<LaggedDetail>>(){}.getType());
                        laggedDetailList.addAll(details);
                    }catch (Exception e){
                        Logger.log(6,"ViuReportUnit","reflect error");
                    }
                }
                i++;
            }
        } catch (IOException e){
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Object[]{eventJson, laggedDetailList};
    }
}
