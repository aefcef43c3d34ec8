/*
 * Runs the scan-code direct connection. On start it sets the play host and sends a request for the
 * vPad named in the scan info; a successful reply stores the session and resource address in
 * DataCenter and starts the heartbeat. The resourceReady flag links the parts: network-change
 * events repeat the request until it is set, and websocket openings after the first restart the
 * heartbeat only once it is set. Token-invalid events are only reported. NetworkChangedEvent is
 * subscribed in onCreate and the other two events in onStart, and all three are unsubscribed in
 * onStop.
 */
package com.draletro.core.gameFlow.status;

import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Cloudgame;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.eventsystem.TokenInvalidEvent;
import com.draletro.core.eventsystem.WebsocketOpenedEvent;
import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.api.NetworkIds;
import com.draletro.core.network.callback.NetworkCallback;
import com.draletro.core.network.callback.NetworkListener;
import com.draletro.core.utils.StringUtil;
import com.draletro.play.api.VpadUsage;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.manager.PlayManager;
import com.draletro.player.PlayerController;

import org.greenrobot.eventbus.Subscribe;

//扫码直连状态
public class DirectScanStatus extends BaseGameStatus implements NetworkListener {


    /**
     * Set only by onResourceAllocated and never cleared in this class.
     */
    boolean resourceReady;

    private NetworkCallback networkListener;

    /**
     * Each call replaces networkListener with a new callback and sends under a fresh request id,
     * so a retry after a network change is a separate request.
     */
    private void requestVPad() {
        //正式请求vPad
        networkListener = new NetworkCallback() {

            //请求vPad
            @Override
            public void onResponse(int messageId, Object obj, NetworkError error) {
                // A null response is only logged, and nothing else happens for it.
                Cloudgame.CGRspAllocVPad apiCGRspAllocVPad = (Cloudgame.CGRspAllocVPad) obj;
                Logger.log(9, "GameStatus_direct_scanC", "receive alloc vPad msg " +
                        StringUtil.toLogString(apiCGRspAllocVPad == null ? "" : apiCGRspAllocVPad.toString()));
                if (apiCGRspAllocVPad == null) {
                    return;
                }

                Cloudgame.CommonResult returnCode = apiCGRspAllocVPad.result;
                if (returnCode.errcode == 0) {
                    // When gameResource exists but vpadInfo is empty, the session ids are left
                    // unchanged and only the resource address is stored before
                    // onResourceAllocated; a null gameResource stops here.
                    if (apiCGRspAllocVPad.gameResource == null ||
                            apiCGRspAllocVPad.gameResource.vpadInfo.length == 0) {
                        Logger.log(9, "GameStatus_direct_scanC", "receive padInfo length null");
                        if (apiCGRspAllocVPad.gameResource == null) {
                            return;
                        }
                    } else {
                        DataCenter.getInstance().getSession().setCSessionId(apiCGRspAllocVPad.gameResource.cSessionId);
                        DataCenter.getInstance().getSession().setVpadId(apiCGRspAllocVPad.gameResource.vpadInfo[0].vpadId);
                        DataCenter.getInstance().getSession().setControlInfoUrl(apiCGRspAllocVPad.gameResource.controlInfoUrl);
                        DataCenter.getInstance().getSession().setChargeId(apiCGRspAllocVPad.gameResource.chargeId);
                    }
                    DataCenter.getInstance().getSession().setResourceIp(apiCGRspAllocVPad.gameResource.resourceIpv4Address);
                    // The port segment is scaled by 100, so a segment of 12 is stored as port
                    // 1200.
                    DataCenter.getInstance().getSession().setResourcePort(apiCGRspAllocVPad.gameResource.resourceIpv4Portseg * 100);
                    onResourceAllocated();
                } else {
                    //失败
                    ReportCode reportCode = ReportCode.getEnum(returnCode.gerrcode, 0, false, returnCode.message);
                    // The failure's gerrcode is mapped to a ReportCode; when none matches, nothing
                    // is reported. In either case resourceReady stays false, so a later network
                    // change requests again.
                    if (reportCode != null) {
                        AppReportManager.getInstance().postSimpleReport(
                                reportCode.set(reportCode.reportCode(), 2201, true, apiCGRspAllocVPad.result.message));
                    }
                }

            }

            @Override
            public void onError(NetworkError error) {

            }
        };
        String uuid = NetworkIds.newRequestId();
        // Integer.parseInt throws NumberFormatException when the stored vPad id is not a decimal
        // int, so the id must be numeric before this status starts.
        Cloudgame.CGMessage AllocVPadRequest = ProtoMessageBuilder.createAllocVPadWithCert(uuid
                , Integer.parseInt(DataCenter.getInstance().getConfig().getScanInfo().getvPadId())
                , 0
                , VpadUsage.Remote
                , DataCenter.getInstance().getConfig().getScanInfo().getvPadCert());
        // Sent under message id 33 with the vPad allocation timeout; the callback's onError is
        // empty, so an error leaves resourceReady false.
        NetworkClient.getInstance().send(uuid, 33, MessageNano.toByteArray(AllocVPadRequest)
                , networkListener, TimeoutConfig.ALLOC_VPAD_TIMEOUT);

    }

    // 作为vpadid分配成功的下一步收尾处理
    private void onResourceAllocated() {
        resourceReady = true;
        // 开启心跳
        PlayerController.getInstance().startHeartbeat();
    }

    @Override
    public void onMessage(NetworkApi.NetworkType type, int command, Object message) {
    }


    @Override
    public void onTick(long timeGap) {

    }

    @Override
    public void onCreate() {
        EventBusManager.getInstance().register(NetworkChangedEvent.class, this);
    }

    @Override
    public void onStart() {
        NetworkClient.getInstance().addListener(NetworkApi.NetworkType.ACC, this);
        EventBusManager.getInstance().register(TokenInvalidEvent.class, this);
        EventBusManager.getInstance().register(WebsocketOpenedEvent.class, this);
        //GSM地址服务器赋值
        PlayManager.getInstance().setHost(ApiConfig.getInstance().getHost());
        //请求资源
        requestVPad();
    }

    private boolean firstOpen = true;

    @Subscribe
    public void onEvent(WebsocketOpenedEvent event) {
        Logger.log(9, getTag(), "on onWebsocketOpened event");
        // The first open is skipped; a later open restarts the heartbeat only after a vPad has
        // been allocated.
        if (!firstOpen && resourceReady) {
            PlayerController.getInstance().startHeartbeat();
        }
        firstOpen = false;
    }

    @Override
    public void onStop() {
        EventBusManager.getInstance().unregister(TokenInvalidEvent.class, this);
        EventBusManager.getInstance().unregister(WebsocketOpenedEvent.class, this);
        EventBusManager.getInstance().unregister(NetworkChangedEvent.class, this);
    }


    @Subscribe
    public void onEvent(NetworkChangedEvent event) {
        // NETWORK_NONE is ignored; any other state retries the vPad request while no resource has
        // been allocated.
        if (event.state != NetworkApi.NetworkState.NETWORK_NONE) {
            Logger.log(9, "GameStatus_direct_scanC", "CB-> onNetworkChanged(),state:" + event.state);
            if (!resourceReady) {
                requestVPad();
            }
        }
    }

    @Subscribe
    public void onEvent(TokenInvalidEvent event) {
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_WEBSOCKET_CLOSE_RESUME_TOKENVALID);
    }
}
