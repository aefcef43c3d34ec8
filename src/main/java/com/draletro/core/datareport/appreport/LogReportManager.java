/*
 * Sends event records as JSON POST bodies to the water URL from ApiConfig, through a queue and a
 * background thread. reportEvent builds a record with fillEventJson and hands it to enqueue, which
 * stores it in pendingBodies under a rising number and makes sure a sender thread is running. That
 * thread, made by startThread, calls sendAll, which posts the queued bodies through sendBody,
 * removes each one that succeeds and backs off on failure. init() should run first, because it
 * sets the HTTP client that sendBody needs. threadSeq decides which sender thread may keep
 * looping.
 */
package com.draletro.core.datareport.appreport;

import android.os.Build;
import android.provider.Settings;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.utils.HttpClientProvider;
import com.draletro.play.utils.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportManager {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile LogReportManager instance;
    private static String logTag = "LogReportManager";
    static public String waterTag = "ReportWater";
    /**
     * Counts accepted events since init(); its current value prefixes each desc.
     */
    private int eventCount = 0;
    private String url;
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Registered sender threads keyed by their threadSeq number; each one removes itself when its
     * loop ends.
     */
    ConcurrentHashMap<Integer, Thread> threads;
    private static int threadSeq = 0;
    /**
     * Bodies waiting to be sent, keyed by bodySeq; the map is created lazily by enqueue or init.
     */
    ConcurrentHashMap<Integer, RequestBody> pendingBodies;
    int bodySeq = 0;

    private OkHttpClient httpClient = null;


    /**
     * Builds local time as year-month-day hour:minute:second.millis followed by the zone text.
     * Calendar.MONTH counts January as 0, hence mm+1, and %4d pads the year with spaces, not
     * zeros.
     */
    private String formatNow(){
        StringBuilder date = new StringBuilder();
        Calendar c = Calendar.getInstance();
        int dd = c.get(Calendar.DAY_OF_MONTH);
        int mm = c.get(Calendar.MONTH);
        int yyyy = c.get(Calendar.YEAR);

        int hh = c.get(Calendar.HOUR_OF_DAY);
        int ii = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);
        int ms = c.get(Calendar.MILLISECOND);
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String zoneStr = formatTimeZone(timeZone, true);

        date.append(String.format("%4d-%02d-%02d %02d:%02d:%02d.%03d",  yyyy, mm+1, dd, hh, ii, ss, ms, "UTF-8"));
        date.append(" ").append(zoneStr);
        return date.toString();
    }


    public static LogReportManager getInstance() {
        if (instance == null) {
            synchronized (LogReportManager.class) {
                if (instance == null) {
                    instance = new LogReportManager();
                }
            }
        }
        return instance;
    }


    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Formats the current offset of timeZone with the SimpleDateFormat pattern ZZZZ. On API 18 and
     * later it wraps the text in Unicode direction marks, using the RTL heuristic when the default
     * locale lays out right to left, so the offset keeps its order inside mixed-direction text.
     */
    private String formatTimeZone(TimeZone timeZone, boolean prependGmt) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ");
        sdf.setTimeZone(timeZone);
        String time = sdf.format(now);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();
            boolean l2r = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            time = bidiFormatter.unicodeWrap(time, l2r ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        }
        return time;
    }

    /**
     * Uses the code meaning given in fillEventJson: 2 when the session reports an IPv6 backend,
     * otherwise 1.
     */
    int backendUseIpv6() {
        if( DataCenter.getInstance().getSessionInfo().isBackendIpv6()){
            return 2;
        }else{
            return 1 ;
        }
    }

    /**
     * Non-positive event codes are dropped before the counter moves, so the numbering counts only
     * accepted events: after init, the first becomes "(0)desc" and the third "(2)desc". A
     * JSONException is printed and the event is not queued.
     */
    public void reportEvent(int evt, String desc, int appcode, String strTime){
        if(evt<=0) return;
        String strDesc = "(" + eventCount + ")" + desc;
        eventCount ++;
        JSONObject jsonObject = new JSONObject();
        try {
            fillEventJson(jsonObject, evt, strDesc, appcode, strTime);
            String post=jsonObject.toString();
            Logger.log(3, logTag, appcode, "ready send water:" + post);
            RequestBody request = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
            enqueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most 50 bodies. After the 51st put, one entry is removed: the first key the
     * iterator yields, which ConcurrentHashMap does not tie to insertion order. With exactly one
     * registered thread, that thread picks the body up. Two or more threads are all interrupted
     * and replaced, and with none a new thread starts.
     */
    void enqueue(RequestBody body){
        if(pendingBodies == null) {
            pendingBodies = new ConcurrentHashMap<>();
        }
        pendingBodies.put(bodySeq++, body);
        if(pendingBodies.size()>50) { //discard
            for (Iterator<Integer> it = pendingBodies.keySet().iterator(); it.hasNext(); ) {
                int value = it.next();
                pendingBodies.remove(value);
                break;
            }
        }
        if(threads != null && threads.size() != 0){
            if(threads.size() < 2)
                return;
            Logger.log(6, logTag, "thread count is " + threads.size());
            clearThreads();
        }
        startThread();
    }

    /**
     * Fills each record from DataCenter and the device. org.json's put removes the key when the
     * value is null, so a null string such as an unset flow id leaves its key out rather than
     * sending null. streamType and connectionType both depend on stream mode 2: mode 2 gives 1 and
     * 0, and any other mode gives 2 and 1.
     */
    public void fillEventJson(JSONObject jsonObject, int evt, String desc, int appcode, String strTime) throws JSONException {
        jsonObject.put("event", evt);
        if (desc != null)
            jsonObject.put("desc", desc);
        jsonObject.put("event_param", strTime);      //具体不同事件类型放不同的参数
        jsonObject.put("flow_id", getFlowId());
        jsonObject.put("sdk_flow_id", DataCenter.getInstance().getSessionInfo().sdkFlowId);
        jsonObject.put("user_id", getUserId());
        jsonObject.put("game_id", getGameId());
        jsonObject.put("uuid", getUuid());
        jsonObject.put("ugid", getUgid());
        jsonObject.put("vmid", getVmId());
        jsonObject.put("sdk_type", "Android");
        jsonObject.put("sdk_version", getSdkVersion());

        jsonObject.put("appid", getAppId());
        jsonObject.put("bizid", getJoinMethod());
        jsonObject.put("appcode", appcode);
        jsonObject.put("timestamp", currentTime());
        jsonObject.put("date", formatNow());
        jsonObject.put("area_type", getAreaType());
        jsonObject.put("client_self_address", getClientAddress());
        jsonObject.put("area_access_address", getAreaAccessAddress());
        jsonObject.put("area_access_port", getAreaAccessPort());
        jsonObject.put("join_method", DataCenter.getInstance().getAppInfo().getJoinMethod());
        // Without a context, the device id is sent as an empty string rather than left out.
        jsonObject.put("dev_id", ( DataCenter.getInstance().getAppInfo().context == null ? "":Settings.Secure.getString( DataCenter.getInstance().getAppInfo().context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        jsonObject.put("target_uuid", DataCenter.getInstance().getAppInfo().getTargetUuid());
        jsonObject.put("net_support_ipv6",getNetSupportIpv6());    //客户端网络是否支持ipv6协议栈（1:支持 2：不支持）
        jsonObject.put("prior_use_ipv6",getPriorUseIpv6()); //客户端是否优先使用ipv6访问后台（1:是 2：否）
        jsonObject.put("backend_use_ipv6",backendUseIpv6());    //后台是否使用ipv6通道（1:使用ipv4 2：使用ipv6）
        jsonObject.put("engine_use_ipv6",engineUseIpv6());     //引擎使用的是ipv4还是ipv6协议
        jsonObject.put("roomid",getRoomId());     //用户使用的roomid
        jsonObject.put("session_id", DataCenter.getInstance().getAppInfo().sessionId);
        jsonObject.put("user_ip", getUserIp());
        jsonObject.put("mac", getMac());
        jsonObject.put("model",  DataCenter.getInstance().getAppInfo().model);
        jsonObject.put("resolution",  DataCenter.getInstance().getVideoInfo().width + "x" +  DataCenter.getInstance().getVideoInfo().height);
        jsonObject.put("ls_version",  DataCenter.getInstance().getClientInfo().lsVersion);
        jsonObject.put("brand", Build.BRAND);
        jsonObject.put("net_type", NetUtils.getNetType( DataCenter.getInstance().getAppInfo().context));
        jsonObject.put("streamType", (AdapterConfig.getStreamMode() == 2 ? 1 : 2));
        jsonObject.put("gameType",  DataCenter.getInstance().getAppInfo().getGameType());
        jsonObject.put("in_beta",( DataCenter.getInstance().getSdkConfig().inBeta ? 1:0));
        jsonObject.put("connectionType",(AdapterConfig.getStreamMode() == 2 ? 0 : 1));
    }


    /**
     * Runs the POST synchronously on the sender thread and rereads the URL each time, so a changed
     * ApiConfig takes effect. A non-2xx status or any exception returns false, and the body stays
     * queued. httpClient is set only in init(), so before then the call throws and the body waits
     * for a later pass.
     */
    boolean sendBody(int seq, RequestBody body){
        try {
            url = ApiConfig.getInstance().getWaterUrl();
            Request request = new Request.Builder().url(url).post(body).build();
            Response response = httpClient.newCall(request).execute();
            if (response == null || !response.isSuccessful()) {// 4xx 或 5xx
                Logger.log(6, logTag, "send water fail,index:"+seq);
                if( response != null) {
                    response.close();
                }
                return false;
            } else {
                Logger.log(3, logTag, "send water success,index:"+seq);
                if( response != null) {
                    response.close();
                }
                return true;
            }
        } catch (Exception ex) {
            Logger.log(3, logTag, "send water error:" + ex.toString()+",index:"+seq);
        }
        return false;
    }


    //内部方法

    void clearThreads(){
        // Interrupts every registered thread, and a sleeping thread gets InterruptedException and
        // leaves its loop. The map is emptied right away, so each thread's own remove in finally
        // finds nothing to remove.
        if(threads!=null && threads.size()>0) {
            Logger.log(4, logTag, "report thread clear");
            try {
                for (ConcurrentHashMap.Entry<Integer, Thread> t : threads.entrySet()) {
                    t.getValue().interrupt();
                }
            }catch (Exception ex){
                Logger.log(6, logTag, "clear thread exception:"+ex.toString());
            }
            threads.clear();
        }
    }

    int engineUseIpv6(){
        if( DataCenter.getInstance().getSessionInfo().isEngineIpv6()){
            return 2;
        }else{
            return 1 ;
        }
    }


    int getUgid() {
        return DataCenter.getInstance().getSessionInfo().getUgid();
    }

    String getAppId() {
        return  DataCenter.getInstance().getAppInfo().appId;
    }

    int getGameId() {
        return  DataCenter.getInstance().getSessionInfo().getGameId();
    }

    int getAreaType() {
        return   DataCenter.getInstance().getSessionInfo().areaType;
    }

    int getAreaAccessPort() {
        return   DataCenter.getInstance().getClientInfo().areaAccessPort;
    }

    String getAreaAccessAddress() {
        return   DataCenter.getInstance().getSessionInfo().getAreaAccessAddress();
    }

    String getJoinMethod() {
        return  DataCenter.getInstance().getAppInfo().bizId;
    }

    String getClientAddress() {
        return  DataCenter.getInstance().getClientInfo().ipAddress;
    }

    String getFlowId() {
        return  DataCenter.getInstance().getSessionInfo().getFlowId();
    }

    String getMac() {
        return  DataCenter.getInstance().getClientInfo().macAddress;
    }

    int getRoomId() {
        return  DataCenter.getInstance().getAppConfig().roomId;
    }

    String getUserId() {
        return DataCenter.getInstance().getAppConfig().userId;
    }

    String getUserIp() {
        return  DataCenter.getInstance().getClientInfo().userIp;
    }

    /**
     * Sends 0 when the app uuid is null, non-numeric or out of int range, because parseInt throws
     * and the exception is swallowed.
     */
    int getUuid() {
        int uuid = 0;
        try {
            uuid = Integer.parseInt( DataCenter.getInstance().getAppInfo().uuid);
        } catch (Exception ex) {

        }
        return uuid;
    }

    String getSdkVersion(){
        return  DataCenter.getInstance().getClientInfo().sdkVersion;
    }

    long getVmId(){
        return  DataCenter.getInstance().getSessionInfo().vimId;
    }

    /**
     * Resets the event counter and sets the HTTP client once. Leftover bodies are kept only if
     * there are 20 or fewer, so a longer backlog is dropped. It then starts a fresh sender thread,
     * which also clears any earlier ones.
     */
    public void init() {
        url = ApiConfig.getInstance().getWaterUrl();
        eventCount = 0;
        Logger.log(4, logTag, "report init");
        if(httpClient == null) {
            httpClient = HttpClientProvider.getInstance().getClient();
        }
        if(pendingBodies == null){
            pendingBodies = new ConcurrentHashMap<Integer, RequestBody>();
        }else if(pendingBodies.size() > 0){
            Logger.log(5, logTag, "last request list left:"+pendingBodies.size());
            if(pendingBodies.size() >20)
                pendingBodies.clear();
        }
        startThread();
    }


    /**
     * Each new thread takes the next threadSeq. An older thread sees the mismatch after its
     * current sleep and stops, even if it was never interrupted.
     */
    void startThread(){
        if (threads == null) {
            threads = new ConcurrentHashMap<>();
        }else{
            clearThreads();
        }
        final int seq = ++threadSeq;
        Logger.log(4, logTag, "report thread start,id:"+seq);
        Thread reportThread = new Thread(new Runnable() {
            @Override
            public void run() {
            try{
                // Backoff in ms: a full successful pass resets the wait to 100. The first failure
                // jumps to 1000 and each later failure adds 100, up to 5000, which is reached on
                // the 41st failure in a row. With nothing queued, the wait stays as it was.
                int waitTime = 100;
                while ( seq == threadSeq ) {
                    if(pendingBodies.size() > 0) {
                        if (sendAll()) {
                            if(waitTime != 100)
                                waitTime = 100;
                        } else { //fail
                            if (waitTime < 1000)
                                waitTime = 1000;
                            else if(waitTime < 5000)
                                waitTime += 100;
                        }
                    }
                    // The clamp keeps every sleep within 100..5000 ms, whichever path set
                    // waitTime.
                    waitTime=Math.max(100,Math.min(waitTime,5000));
                    Thread.sleep(waitTime);
                }
            }catch (InterruptedException ex){
                Logger.log(4, logTag, "report thread be interrupted,id:" +seq);
            }catch (Exception ex){
                Logger.log(6, logTag, "report thread exception:"+ex.toString());
            }finally {
                // Runs on every exit path and unregisters this thread, so enqueue's thread count
                // no longer includes it.
                threads.remove(seq);
            }
            }
        },"logReport");
        reportThread.start();
        threads.put(seq, reportThread);
    }


    /**
     * Codes here are 1 for yes and 2 for no, the reverse pairing of backendUseIpv6 and
     * engineUseIpv6.
     */
    int getNetSupportIpv6(){
        if( DataCenter.getInstance().getSessionInfo().isNetSupportIpv6()){
            return 1;
        }else{
            return 2 ;
        }
    }

    int getPriorUseIpv6(){
        if( DataCenter.getInstance().getAppConfig().ipv6Enabled){
            return 1;
        }else{
            return 2 ;
        }
    }

    /**
     * Posts bodies in the map's iteration order and removes each one that succeeds. The first
     * failure ends the pass with false and leaves that body and the rest for the next retry.
     * Bodies added during the pass may or may not be seen, because ConcurrentHashMap iterators are
     * weakly consistent. An empty map returns true.
     */
    boolean sendAll(){
        for(ConcurrentHashMap.Entry<Integer, RequestBody> body:pendingBodies.entrySet()){
            if(sendBody(body.getKey(), body.getValue())){
                pendingBodies.remove(body.getKey());
            } else{
                return false;
            }
        }
        return true;
    }

}
