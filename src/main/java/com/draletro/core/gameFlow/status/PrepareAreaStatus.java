/*
 * Runs while the flow is in prepareArea or rePrepareArea. onStart marks the status active and
 * sends the apply request, and a successful answer goes to onApplied. onApplied stores the
 * returned ids, token and access address in DataCenter and ApiConfig before it opens the ACC
 * connection, because NetworkClient.connect builds its URL from the stored device token.
 */
package com.draletro.core.gameFlow.status;

import com.google.gson.Gson;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.utils.SignUtils;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.RetryHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area preparation: applies to the union server for an area of the game (POST to
 * ApiConfig.getApplyUrl, signed in union mode 3). The answer gives the flow id, the ACC token and
 * the access address of the area; the ACC connection then opens and the flow goes on to
 * allocResource. rePrepareArea does the same after closing the ACC connection, so a new token is
 * used. A failed apply is reported, and that exit report releases the game.
 */
public class PrepareAreaStatus extends BaseGameStatus {
    /**
     * onStop clears this flag, so an apply answer that arrives after the flow has left this state
     * is ignored and does not switch state a second time.
     */
    private volatile boolean active;

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        active = true;
        // The socket is closed first because connect returns early while a socket exists; without
        // this step the old socket, and with it the old token, would stay in use.
        if (getState() == GameFlowState.rePrepareArea) {
            NetworkClient.getInstance().close();
        }
        apply();
    }

    @Override
    public void onStop() {
        active = false;
    }

    @Override
    public void onTick(long timeGap) {
    }

    private void apply() {
        JSONObject json = new JSONObject();
        // A JSON error here is only logged, and the request still goes out with whatever fields
        // were already put.
        try {
            SignUtils.putUnionFields(json);
            json.put("area_type", DataCenter.getInstance().getGameInfo().areaType);
        } catch (JSONException e) {
            Logger.log(6, getTag(), "apply body: " + e);
        }
        String url = ApiConfig.getInstance().getApplyUrl();
        try {
            // If signing throws, the unsigned apply URL is posted as it is.
            url = SignUtils.signUrl(url, ApiConfig.getInstance().getApplyPath(), json.toString());
        } catch (Exception e) {
            Logger.log(6, getTag(), "sign: " + e);
        }
        Logger.log(9, getTag(), "apply area: " + url);
        new RetryHttpClient.RetryConfig().setRetryCount(ApiConfig.retryCount).setExecutor(RetryHttpClient.defaultExecutor).build2()
                .postWithRetry(url, json.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(String body, long consumeTime) {
                        onApplied(body);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        AppReportManager.getInstance().postReport(ReportCode.CODE_APLY_AREA_FINAL_FAIL, "code:" + code + "," + message);
                    }
                });
    }

    /**
     * A body that fails to parse, lacks ret or body, or has a ret code other than 0 is reported
     * with the raw body as detail, and the flow does not switch state.
     */
    void onApplied(String body) {
        if (!active) {
            return;
        }
        AreaAccessInfo info;
        try {
            info = new Gson().fromJson(body, AreaAccessInfo.class);
        } catch (RuntimeException e) {
            info = null;
        }
        // For example, a body of {"ret":{"code":5}} parses but fails the code check, so it is
        // reported.
        if (info == null || info.getRet() == null || info.getRet().getCode() != 0 || info.getBody() == null) {
            AppReportManager.getInstance().postReport(ReportCode.CODE_APLY_AREA_FINAL_FAIL, body);
            return;
        }
        AreaAccessInfo.BodyBean b = info.getBody();
        DataCenter.getInstance().getGameInfo().setFlowId(b.getFlow_id());
        DataCenter.getInstance().getGameInfo().setUGameId(b.getUgid());
        DataCenter.getInstance().getCoreDataStore().setDeviceToken(b.getToken());
        AreaAccessInfo.BodyBean.AccessInfoBean access = b.getAccess_info();
        // Without access_info, the address and port already held by ApiConfig and SystemInfo are
        // kept as they were.
        if (access != null) {
            ApiConfig.getInstance().setIp(access.getAccess_ipv4_address());
            ApiConfig.getInstance().setUnionPort(access.getAccess_ipv4_port());
            ApiConfig.getInstance().setSpareAddresses(access.getSpare_address());
            DataCenter.getInstance().getSystemInfo().setAccessAddress(access.getAccess_ipv4_address());
            DataCenter.getInstance().getSystemInfo().setAreaAccessPort(access.getAccess_ipv4_port());
        }
        // The connection is opened before switchTo, so allocResource starts with a socket already
        // on its way, and its requests wait in that socket's queue until it opens.
        NetworkClient.getInstance().connect(NetworkApi.NetworkType.ACC);
        switchTo(GameFlowState.allocResource);
    }
}
