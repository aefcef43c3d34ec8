/*
 * Drives the launch phase of a game session: it sends a launch or relaunch request over the ACC
 * connection, then waits for game-status notifies that report queuing, preparation or allocated
 * resources. onStart registers for network and event-bus callbacks, and beginLaunch starts an
 * allocation timeout and sends the request; onStop cancels pending requests and timers and
 * unregisters. Status 2 starts queue-rank polling, status 11 arms the allocation timeout, and
 * statuses 1, 4 and 5 copy the allocated resources into DataCenter's game session and switch flow
 * state. The launch, release and rank request methods each cancel their own previous callback
 * before sending, so only the latest response of each kind is handled.
 */
package com.draletro.core.gameFlow.status;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.api.APIFactory;
import com.draletro.core.common.log.DebugLog;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.TokenInvalidEvent;
import com.draletro.core.eventsystem.WebsocketOpenedEvent;
import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.api.NetworkIds;
import com.draletro.core.network.listener.NetworkCallback;
import com.draletro.core.network.listener.NetworkListener;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.core.utils.GamePadReqUtils;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.manager.PlayManager;
import com.draletro.play.utils.PlayStats;
import com.pb.nano.Cloudgame;

import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network listener for ACC game-status notifies and event-bus subscriber for token-invalid and
 * socket-opened events, while the flow is in this state.
 */
public class LaunchStatusHandler extends BaseGameStatus implements NetworkListener {

    /**
     * Set from the IS_RALLOCETYPE start parameter; chooses which report codes are sent and whether
     * a successful allocation goes to startGsmAndLs instead of waitingStartGame.
     */
    boolean isRealloc = false;
    /**
     * Chooses relaunch over a fresh launch in launchOrRelaunch; starts equal to the realloc
     * parameter and is cleared when a relaunch response carries a non-zero errcode.
     */
    boolean relaunchFlag = false;

    /**
     * True from just before a launch or relaunch is sent until its response or timeout arrives; a
     * socket-opened event only starts a new launch while this is false.
     */
    boolean launchPending = false;

    /**
     * Set by any launch response and by a successful relaunch response; releaseGame only sends a
     * release request while it is true.
     */
    boolean launchSucceeded = false;

    /**
     * Callback of the in-flight launch or relaunch request, kept so stopLaunchRequest can cancel
     * it; null when none is pending.
     */
    NetworkCallback launchCallback;

    /**
     * Built once per start and reused by every launch retry; onStop resets it so the next start
     * builds a fresh one.
     */
    String streamInfo = null;
    /**
     * Request id reused by every relaunch retry until onStop clears it.
     */
    String relaunchSessionId = "";

    /**
     * Callback of the in-flight release request, kept so cancelReleaseRequest can cancel it.
     */
    NetworkCallback releaseCallback;

    /**
     * Taken right after the first launch request is sent; passed as the start time to the timed
     * allocation reports.
     */
    long startTime = 0L;

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        // The parameter is optional; when it is absent, relaunchFlag falls back to false while
        // isRealloc keeps its current value.
        Object rallocType = getParam("IS_RALLOCETYPE");
        boolean realloc = false;
        if (rallocType != null) {
            realloc = (Boolean) rallocType;
            isRealloc = realloc;
        }
        relaunchFlag = realloc;

        // Listeners are registered before the first launch request is sent, so a status notify or
        // socket event that follows it reaches this handler. The launch counts as pending from
        // here, so a socket that opens meanwhile does not start a second one.
        launchPending = true;
        NetworkClient.getInstance().addListener(NetworkApi.NetworkType.ACC, this);
        EventBusManager.getInstance().register(TokenInvalidEvent.class, this);
        EventBusManager.getInstance().register(WebsocketOpenedEvent.class, this);
        // Play config is applied before beginLaunch so the launch request is built with it in
        // place.
        PlayManager.getInstance().applyConfig(ApiConfig.getInstance().getPlayConfig());
        beginLaunch();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        // Cleanup cancels the allocation timeout, the launch request, rank polling and any release
        // request before the listeners are removed, so no later callback acts on a stopped state.
        stopAllocationWait();
        stopQueueRank();
        cancelReleaseRequest();
        NetworkClient.getInstance().removeListener(NetworkApi.NetworkType.ACC, this);
        EventBusManager.getInstance().unregister(TokenInvalidEvent.class, this);
        EventBusManager.getInstance().unregister(WebsocketOpenedEvent.class,this);
        // launchPending and launchSucceeded are not reset here; only the cached stream info and
        // relaunch id are.
        streamInfo = null;
        relaunchSessionId = "";
    }

    @Override
    public void onTick(long tick) {

    }

    /**
     * Common entry for the first launch and for relaunches after a socket reopens; it stops queue
     * polling and any release first, then arms the allocation timeout (which keeps running if
     * already armed) before sending.
     */
    void beginLaunch() {
        Logger.log(4, getTag(), "beginLaunch");
        stopQueueRank();
        cancelReleaseRequest();
        startAllocateTimeOut();
        launchOrRelaunch();
    }



    /**
     * Once queued, the allocation timeout and the pending launch request are dropped and rank
     * polling takes over, starting with a 15-second period (15 * 1000 ms).
     */
    void enterQueue() {
        stopAllocationWait();
        startRankPolling(15);
    }

    /**
     * Sends a release for gameId only when a launch response was seen; otherwise nothing is sent.
     * When reprepare is true, the flow moves to rePrepareArea after the release response, after
     * its timeout, or at once when no release is needed.
     */
    void releaseGame(final int gameId, final boolean reprepare) {
        cancelReleaseRequest();
        if (launchSucceeded) {
            releaseCallback = new NetworkCallback() {
                @Override
                public void onResponse(int msgType, Object data, NetworkError error) {
                    // Only a response clears launchSucceeded; a timeout leaves it set, so a later
                    // release would send again.
                    launchSucceeded = false;
                    if (reprepare) {
                        switchTo(GameFlowState.rePrepareArea);
                    }
                }

                @Override
                public void onTimeout(NetworkError error) {
                    // The timeout is reported under one of two codes depending on whether the ACC
                    // socket is still connected, to tell a slow server from a dropped link.
                    if(NetworkClient.getInstance().isConnected(NetworkApi.NetworkType.ACC)){
                        AppReportManager.getInstance().reportMessage(ReportCode.CODE_RELEASE_BE_EXIT_REQ_TIMEOUT, "WebSocket is Connected");
                    }else{
                        AppReportManager.getInstance().reportMessage(ReportCode.CODE_RELEASE_BE_EXIT_REQ_FAIL, "WebSocket not Connected");
                    }
                    if (reprepare) {
                        switchTo(GameFlowState.rePrepareArea);
                    }
                }
            };

            // Each release uses a fresh request id and the long network timeout.
            String guid = NetworkIds.newRequestId();
            Cloudgame.CGMessage message = ProtoMessageBuilder.buildReleaseGameRequest(guid, gameId);
            // 9: release game request
            NetworkClient.getInstance().sendWithTimeout(guid,
                    9,
                    MessageNano.toByteArray(message),
                    releaseCallback,
                    NetworkApi.LONG_TIMEOUT);
        } else {
            if (reprepare) {
                switchTo(GameFlowState.rePrepareArea);
            }
        }
    }

    /**
     * The server's runningGameId is narrowed to int for the release request, and the flow is sent
     * back to rePrepareArea afterwards.
     */
    void onOtherGameRunning(Cloudgame.CGRspLaunchGame rspLaunchGame) {
        releaseGame((int) rspLaunchGame.runningGameId, true);
    }

    /**
     * timeout
     */

    void cancelAllocateTimeOut() {
        // Checked first so calling this when no allocation timeout is running only does nothing
        // and logs nothing.
        if (TimeoutManager.getInstance().isRunning(TimeoutConfig.ALLOCATE_KEY)) {
            Logger.log(9, getTag(), "cancelAllocateTimeOut");
            TimeoutManager.getInstance().cancel(TimeoutConfig.ALLOCATE_KEY);
        }
    }

    /**
     * Ends the wait for allocation: both the allocation timeout and the pending launch request are
     * cancelled.
     */
    void stopAllocationWait() {
        cancelAllocateTimeOut();
        stopLaunchRequest();
    }

    void stopQueueRank() {
        stopRankPolling();
    }

    /**
     * After cancelling, the field is cleared so a second call does not cancel again.
     */
    void cancelReleaseRequest() {
        if (releaseCallback != null) {
            NetworkClient.getInstance().cancelRequest(NetworkApi.NetworkType.ACC, releaseCallback);
            releaseCallback = null;
        }
    }

    /**
     * The key is derived from the class name, so start and cancel of the rank poll always use the
     * same timer key.
     */
    String pollTimeoutKey() {
        return TimeoutConfig.buildKey(LaunchStatusHandler.class.getName() + "poll");
    }
    @Override
    public void onGameStatusNtf(NetworkApi.NetworkType type, final int msgType, final Object data) {
        // 17: game status notify
        if (msgType == 17) {
            // The charge id and control info URL are stored for every status whenever gameResource
            // is present; control info is only requested for a non-empty URL.
            Cloudgame.CGNtfGameStatus ntfGameStatus = (Cloudgame.CGNtfGameStatus) data;
            if(ntfGameStatus.gameResource != null) {
                DataCenter.getInstance().getGameSession().setControlInfoUrl(ntfGameStatus.gameResource.controlInfoUrl);
                DataCenter.getInstance().getGameSession().setChargeId(ntfGameStatus.gameResource.chargeId);
                if (!TextUtils.isEmpty(ntfGameStatus.gameResource.controlInfoUrl)) {
                    GamePadReqUtils.requestControlInfo(ntfGameStatus.gameResource.controlInfoUrl);
                }
            }
            // Status 2 means queued, 1, 4 and 5 mean resources are allocated, 11 means allocation
            // is being prepared; any other status is ignored here.
            switch (ntfGameStatus.gameStatus) {
                case 2:
                    DebugLog.trace("AREA: receive alloc queuing notify:"+ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUING.reportCode());
                    // The queuing flag in the launch state makes the queuing report go out once
                    // per queue episode; it is cleared again by statuses 11 and allocation.
                    if(!DataCenter.getInstance().getLaunchState().queuing){
                        DataCenter.getInstance().getLaunchState().queuing = true;
                        AppReportManager.getInstance().reportTimed(ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUING, DeviceUtils2.compact(ntfGameStatus.toString()), ntfGameStatus.queueRank, ntfGameStatus.queueTotal, "", 0L);
                    }
                    // An immediate rank request gives the first position at once; enterQueue then
                    // starts the 15-second poll without cancelling this request.
                    requestLaunchRank();
                    enterQueue();
                    break;
                case 1:
                case 4:
                case 5:
                    DebugLog.trace("AREA: receive alloc success notify:"+ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_LS.reportCode());
                    DebugLog.flush();
                    // The allocation timeout is cancelled first; in this branch gameResource and
                    // decodeInfo are read without a null check.
                    cancelAllocateTimeOut();
                    DataCenter.getInstance().getGameSession().setASessionId(ntfGameStatus.gameResource.aSessionId);
                    DataCenter.getInstance().getGameSession().setVSessionId(ntfGameStatus.gameResource.vSessionId);
                    DataCenter.getInstance().getGameSession().setCSessionId(ntfGameStatus.gameResource.cSessionId);
                    if (null != ntfGameStatus.gameInfo) {
                        DataCenter.getInstance().getGameSession().setGameRawInfo(ntfGameStatus.gameInfo.rawInfo);
                    }
                    DataCenter.getInstance().getGameSession().setVpadTotal(ntfGameStatus.gameResource.vpadTotal);
                    DataCenter.getInstance().getGameSession().setVpadInfo(ProtoMessageBuilder.convertVpadInfo(ntfGameStatus.gameResource.vpadInfo));
                    DataCenter.getInstance().getGameSession().setResourceDomain(ntfGameStatus.gameResource.resourceDomain);
                    DataCenter.getInstance().getGameSession().setRemainHoldDuration(ntfGameStatus.remainHoldDuration);
                    DataCenter.getInstance().getGameSession().setVmid(ntfGameStatus.gameResource.vmid);
                    DataCenter.getInstance().getGameSession().setFlowSessionId(ntfGameStatus.gameResource.flowSessionId);

                    // A zero stream type or render type from the server keeps the value already in
                    // the play config.
                    if (ntfGameStatus.decodeInfo.streamType != 0) {
                        DataCenter.getInstance().getPlayConfig().setStreamType(ntfGameStatus.decodeInfo.streamType);
                    }

                    Logger.log(9, getTag(), "streamType: " + ntfGameStatus.decodeInfo.streamType);

                    if (ntfGameStatus.decodeInfo.rtcRenderType != 0) {
                        DataCenter.getInstance().getPlayConfig().setRtcRenderType(ntfGameStatus.decodeInfo.rtcRenderType);
                    }

                    // Address entries are rebuilt before the resourceType check, so they are
                    // stored even when the branch below only reports.
                    applyResources(ntfGameStatus);
                    if (ntfGameStatus.inputDevInfo != null
                            && ntfGameStatus.inputDevInfo.keyboardState == 1
                            && ntfGameStatus.inputDevInfo.mouseState == 1) {
                        APIFactory.createILightPlay().disableInputMouseAndKeyBoard(true);
                    }

                    // With resourceType 0 only a report is sent: no codec setup, no state switch,
                    // and queue polling keeps running.
                    if(ntfGameStatus.gameResource != null && ntfGameStatus.gameResource.resourceType == 0) {
                        AppReportManager.getInstance().reportMessage(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_GFE, DeviceUtils2.compact(ntfGameStatus.toString()));
                    }else{

                        // HEVC is on when the client prefers it; otherwise it follows the server,
                        // decodeType 1 meaning HEVC. The debug forceHevc flag below overrides
                        // both.
                        if (DataCenter.getInstance().getPlayConfig().preferHevc) {
                            DataCenter.getInstance().getGameSession().setHevcEnabled(true);
                        }else {
                            DataCenter.getInstance().getGameSession().setHevcEnabled((ntfGameStatus.decodeInfo.decodeType == 1));
                        }
                        // The server fps only lowers the configured rate: with maxFps 60,
                        // decodeFps 30 sets fps to 30, while 0 or 90 leave it unchanged.
                        int fps = ntfGameStatus.decodeInfo.decodeFps;
                        if (fps != 0 && fps < DataCenter.getInstance().getVideoConfig().maxFps) {
                            Logger.log(4, getTag(), "fps limit ,use be fps: " + fps);
                            DataCenter.getInstance().getVideoConfig().setFps(fps);
                        }
                        if(DataCenter.getInstance().getDebugConfig().forceHevc){
                            DataCenter.getInstance().getGameSession().setHevcEnabled(true);
                        }

                        // 设置鼠标模式
                        DataCenter.getInstance().getGameSession().setMouseMode(ntfGameStatus.gameResource.mouseMode);
                        // 保存触摸板鼠标模式
                        DataCenter.getInstance().getPlayConfig().setTouchpadMouseMode((ntfGameStatus.gameResource.mouseMode == 1));
                        if (DataCenter.getInstance().getGameSession().h265Enabled) {
                           AppReportManager.getInstance().reportMessage(ReportCode.CODE_NOTIFY_CODEC_H265, ntfGameStatus.decodeInfo.decodeType + " Client:" + DataCenter.getInstance().getDecoderInfo().decodeType);
                        } else {
                           AppReportManager.getInstance().reportMessage(ReportCode.CODE_NOTIFY_CODEC_H264, ntfGameStatus.decodeInfo.decodeType + " Client:" + DataCenter.getInstance().getDecoderInfo().decodeType);
                        }
                        // Server decodeType 1 with client decoder type 0 is reported and ends
                        // handling here, before the launch request and rank polling are stopped
                        // and before any state switch; the opposite mismatch is only reported.
                        if ((ntfGameStatus.decodeInfo.decodeType) == 1 && DataCenter.getInstance().getDecoderInfo().decodeType == 0) {
                            AppReportManager.getInstance().reportMessage(ReportCode.CODE_PLAYER_NOT_SUPPORT_ERROR, ntfGameStatus.decodeInfo.decodeType + " Client:" + DataCenter.getInstance().getDecoderInfo().decodeType);
                            return;
                        } else if ((ntfGameStatus.decodeInfo.decodeType) == 0 && DataCenter.getInstance().getDecoderInfo().decodeType == 1) {
                            AppReportManager.getInstance().reportMessage(ReportCode.CODE_PLAYER_SUPPORT_ERROR, ntfGameStatus.decodeInfo.decodeType + " Client:" + DataCenter.getInstance().getDecoderInfo().decodeType);
                        }

                        // Allocation is done, so any pending launch request and queue polling are
                        // stopped, and a queue-out event is reported once if the client was
                        // queuing.
                        stopAllocationWait();
                        stopQueueRank();
                        if(DataCenter.getInstance().getLaunchState().queuing) {
                            DataCenter.getInstance().getLaunchState().queuing = false;
                            AppReportManager.getInstance().reportEvent(ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUE_OUT);
                        }
                        // A realloc goes straight to startGsmAndLs; a first allocation reports the
                        // queue rank and flow session id, moves to waitingStartGame, then tells
                        // play listeners the resources are ready.
                        if (isRealloc) {
                            AppReportManager.getInstance().reportTimed(ReportCode.CODE_REALLOC_NOTIFY_GAME_STATUS_ALLOC_LS, DeviceUtils2.compact(ntfGameStatus.toString()),0,0,"", startTime);
                            switchTo(GameFlowState.startGsmAndLs);
                        } else {
                            AppReportManager.getInstance().reportTimed(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_LS, DeviceUtils2.compact(ntfGameStatus.toString()), DataCenter.getInstance().getGameSession().queueRank, 0, "", startTime);
                            try {
                                AppReportManager.getInstance().reportExtra(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_LS, DeviceUtils2.compact(ntfGameStatus.toString()), (new JSONObject()).put("flowSessionId",DataCenter.getInstance().getGameSession().flowSessionId).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            switchTo(GameFlowState.waitingStartGame);
                            PlayListenerHub.getInstance().notifyResourceReady();
                        }
                    }
                    break;
                // Prepare rearms the allocation timeout only when none is running, so an armed
                // timer keeps its original deadline, and queue polling stops because the client
                // has left the queue.
                case 11:
                    DebugLog.trace("AREA: receive alloc prepare notify:"+ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_PREPARE.reportCode());
                    if (!isRealloc) {
                        AppReportManager.getInstance().reportTimed(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_PREPARE, DeviceUtils2.compact(ntfGameStatus.toString()),0,0,"", startTime);
                    }
                    startAllocateTimeOut();
                    stopQueueRank();
                    if(DataCenter.getInstance().getLaunchState().queuing) {
                        DataCenter.getInstance().getLaunchState().queuing = false;
                        AppReportManager.getInstance().reportEvent(ReportCode.CODE_NOTIFY_GAME_STATUS_QUEUE_OUT);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Replaces the session's address list: the main resource entry is added first, then one entry
     * per spare address in array order.
     */
    public void applyResources(Cloudgame.CGNtfGameStatus ntfGameStatus) {
        if (DataCenter.getInstance().getGameSession().getDomainParseEntities() != null && DataCenter.getInstance().getGameSession().getDomainParseEntities().size() > 0 ) {
            DataCenter.getInstance().getGameSession().clearDomainParseEntities();
        }
        if (ntfGameStatus.gameResource != null) {
            // The server sends the port segment in hundreds; for example resourceIpv4Portseg 50 is
            // stored as 5000.
            DataCenter.getInstance().getGameSession().setPortSegment(ntfGameStatus.gameResource.resourceIpv4Portseg * 100);
            addAddressEntries(ntfGameStatus.gameResource.resourceIpv4Address, ntfGameStatus.gameResource.resourceIpv6Address, true);
        }
        // Spare addresses are read from gameResource even when the null check above failed; an
        // empty array only logs and adds nothing.
        Cloudgame.ResourceAddress[] spareResourceAddress = ntfGameStatus.gameResource.spareResourceAddress;
        if (spareResourceAddress == null || spareResourceAddress.length==0) {
            Logger.log(9, getTag(), "spareResourceAddress empty");
        }

        for (int i = 0; i < spareResourceAddress.length; i++) {
            addAddressEntries(spareResourceAddress[i].resourceIpv4Address, spareResourceAddress[i].resourceIpv6Address,false);
        }

    }
    /**
     * Each entity holds three AddressUseStatus entries in the order domain, ipv6, ipv4. The domain
     * argument is stored on the ipv4 entry, and the domain-type entry gets no address here.
     */
    public void addAddressEntries(String domain, String ipv6, boolean isMainResource) {
        DomainParseEntity domainParseEntity = new DomainParseEntity();
        CopyOnWriteArrayList<AddressUseStatus> addressUseStatuses = new CopyOnWriteArrayList<>();
        AddressUseStatus domainStatus = new AddressUseStatus();
        domainStatus.setConnectType(AddressUseStatus.ConnectType.domain);
        AddressUseStatus ipv6Status = new AddressUseStatus();
        ipv6Status.setConnectType(AddressUseStatus.ConnectType.ipv6);
        AddressUseStatus ipv4Status = new AddressUseStatus();
        ipv4Status.setConnectType(AddressUseStatus.ConnectType.ipv4);
        if (!TextUtils.isEmpty(domain)) {
            ipv4Status.setAddress(domain);
        }
        // For the main resource only, a disabled IPv6 setting is reported, and a missing IPv6
        // address is reported when IPv6 is enabled.
        if (!DataCenter.getInstance().getPlayConfig().ipv6Enabled && isMainResource) {
            AppReportManager.getInstance().reportEvent(ReportCode.CODE_IPV4_NOT_OPEN_PRIORITY);
        }
        // An IPv6 address is kept even when IPv6 is disabled, but its entry is marked disabled.
        if (!TextUtils.isEmpty(ipv6)) {
            ipv6Status.setAddress(ipv6);
            if (!DataCenter.getInstance().getPlayConfig().ipv6Enabled) {
                ipv6Status.setDisable(true);
            }
        }else{
            if (isMainResource && DataCenter.getInstance().getPlayConfig().ipv6Enabled) {
                AppReportManager.getInstance().reportEvent(ReportCode.CODE_IPV4_IPV6_NOT_EXIST);
            }
        }
        addressUseStatuses.add(domainStatus);
        addressUseStatuses.add(ipv6Status);
        addressUseStatuses.add(ipv4Status);
        domainParseEntity.setAddressUseStatuses(addressUseStatuses);
        // The session list is appended to and written back, creating it when the session has none
        // yet.
        CopyOnWriteArrayList<DomainParseEntity> domainParseEntities = DataCenter.getInstance().getGameSession().getDomainParseEntities();
        if (domainParseEntities == null) domainParseEntities = new CopyOnWriteArrayList<>();
        domainParseEntities.add(domainParseEntity);
        DataCenter.getInstance().getGameSession().setDomainParseEntities(domainParseEntities);
    }
    /**
     * Each invalid token spends one retry and sends the flow back to rePrepareArea; for example a
     * count of 3 becomes 2 and reprepares. At 0 only a final failure is reported and the state
     * stays.
     */
    @Subscribe
    public void onEvent(TokenInvalidEvent event) {
        int retryCount = DataCenter.getInstance().getLaunchState().getTokenRetryCount();
        if (retryCount > 0) {
            DataCenter.getInstance().getLaunchState().setTokenRetryCount(--retryCount);
            Logger.log(9, getTag(), "on onWebsockectTokenInvalid event");
            AppReportManager.getInstance().reportEvent(ReportCode.CODE_WEBSOCKET_CLOSE_TOKENVALID);
            switchTo(GameFlowState.rePrepareArea);
        } else {
            AppReportManager.getInstance().reportMessage(ReportCode.CODE_APLY_AREA_FINAL_FAIL, ReportCode.CODE_WEBSOCKET_CLOSE_TOKENVALID.reportCode() + " onWebsockectTokenInvalid retry three times!");
        }
    }

    /**
     * A reopened socket starts a new launch only when no launch request is awaiting its answer, so
     * the request sent at start is not duplicated.
     */
    @Subscribe
    public void onEvent(WebsocketOpenedEvent event) {
        Logger.log(9, getTag(), "on onWebsocketOpened event");
        if (!launchPending) {
            beginLaunch();
        }
    }

    /**
     * Sends a fresh launch request; any earlier launch callback is cancelled first so only the
     * newest response is handled.
     */
    void requestLaunchGame2() {
        Logger.log(8, getTag(), "requestLaunchGame()");

        stopLaunchRequest();

        launchCallback = new NetworkCallback() {
            @Override
            public void onResponse(int msgType, Object data, NetworkError error) {
                // Any response, whatever its errcode, clears pending and sets launchSucceeded;
                // only errcode 0 marks the session's launch as succeeded and sends the timed
                // success report.
                launchPending = false;
                launchSucceeded = true;
                Cloudgame.CGRspLaunchGame rspLaunchGame = (Cloudgame.CGRspLaunchGame) data;
                Cloudgame.CommonResult result = rspLaunchGame.result;
                int errcode = result.errcode;
                int gerrcode = result.gerrcode;

                if(errcode == 0)
                {
                    DataCenter.getInstance().getGameSession().setLaunchGameSucceeded(true);
                    DebugLog.trace("AREA: receive launch game:"+ReportCode.CODE_REQ_LAUNCH_GAME_SUCC.reportCode());
                    AppReportManager.getInstance().reportTimed(ReportCode.CODE_REQ_LAUNCH_GAME_SUCC, "deviceInfo:" + DeviceUtils2.describe(DataCenter.getInstance().getPlayConfig().deviceInfo) + ",rspBody:" + DeviceUtils2.compact(rspLaunchGame.toString()),0,0,"", error.sendTime);
                }

                String flowId = rspLaunchGame.flowId;
                DataCenter.getInstance().getGameSession().setFlowId(flowId);
                if (rspLaunchGame.gameResource != null) {
                    DataCenter.getInstance().getGameSession().setFlowSessionId(rspLaunchGame.gameResource.flowSessionId);
                }
                // launchSucceeded is already true at this point, so releaseGame actually sends the
                // release for the game that is still running before reprepare.
                if (gerrcode == ReportCode.CODE_RSP_LAUNCH_GAME_OTHER_GAME_RUNNING.reportCode()) {
                    onOtherGameRunning(rspLaunchGame);
                }
            }

            @Override
            public void onTimeout(NetworkError error) {
                // A timeout marks the launch as failed, reports whether the socket is still up,
                // and sends another request via launchOrRelaunch.
                Logger.log(8, getTag(), "requestLaunchGame()");
                launchPending = false;
                DataCenter.getInstance().getGameSession().setLaunchGameSucceeded(false);
                if(NetworkClient.getInstance().isConnected(NetworkApi.NetworkType.ACC)){
                    AppReportManager.getInstance().reportMessage(ReportCode.CODE_RSP_LAUNCH_GAME_SEND_TIMEOUT, "WebSocket is Connected");
                }else{
                    AppReportManager.getInstance().reportMessage(ReportCode.CODE_REQ_LAUNCH_GAME_SEND_FAILED, "WebSocket not Connected");
                }
                launchOrRelaunch();
            }
        };

        String guid = DeviceUtils2.newGuid();
        // The stream info is built on the first attempt and reused by retries; each attempt still
        // gets a new request id.
        if (TextUtils.isEmpty(streamInfo)) {
            streamInfo = ProtoMessageBuilder.buildStreamInfo(true);
        }
        Cloudgame.CGMessage message = ProtoMessageBuilder.buildLaunchGameRequest(guid, streamInfo);
        
        // Pending is set just before sending, so a socket-opened event from now on does not start
        // a second launch.
        launchPending = true;
        DebugLog.trace("AREA: send launch game");
        Logger.log(9, getTag(), "send CGReqLaunchGame StreamInfo:" + streamInfo);

        NetworkClient.getInstance().send(guid, message.cmdtype, MessageNano.toByteArray(message), launchCallback);
    }

    /**
     * Relaunch is used while relaunchFlag is set; a failed relaunch clears it, so later calls go
     * to a fresh launch.
     */
    void launchOrRelaunch() {
            if (!relaunchFlag) {
                requestLaunchGame2();
            }

            else {
                requestReLaunchGame2();

            }
    }

    /**
     * Sends a relaunch request under the cached relaunch id; any earlier launch callback is
     * cancelled first.
     */
    void requestReLaunchGame2() {
        Logger.log(8, getTag(), "requestReLaunchGame()");

        stopLaunchRequest();

        launchCallback = new NetworkCallback() {
            @Override
            public void onResponse(int msgType, Object data, NetworkError error) {
                launchPending = false;
                Cloudgame.CGRspRelaunchGame rspRelaunchGame = (Cloudgame.CGRspRelaunchGame) data;
                Cloudgame.CommonResult result = rspRelaunchGame.result;
                int errcode = result.errcode;
                // A non-zero errcode drops the relaunch path and falls back to a fresh launch at
                // once; only errcode 0 sets launchSucceeded.
                if(errcode != 0){
                    relaunchFlag = false;
                    launchOrRelaunch();
                }else{
                    launchSucceeded = true;
                }
            }

            @Override
            public void onTimeout(NetworkError error) {
                launchPending = false;
                Logger.log(8, getTag(), "requestReLaunchGame()");
                if(NetworkClient.getInstance().isConnected(NetworkApi.NetworkType.ACC)){
                    AppReportManager.getInstance().reportMessage(ReportCode.CODE_RELAUNCH_GAME_SEND_TIMEOUT, "WebSocket is Connected");
                }else{
                    AppReportManager.getInstance().reportMessage(ReportCode.CODE_RELAUNCH_GAME_SEND_FAIL, "WebSocket not Connected");
                }
                launchOrRelaunch();
            }
        };


        // The id is generated once and reused as both request id and relaunch session id on every
        // retry until onStop clears it.
        if (TextUtils.isEmpty(relaunchSessionId)) {
            relaunchSessionId = DeviceUtils2.newGuid();
        }
        Cloudgame.CGMessage message = ProtoMessageBuilder.buildRelaunchGameRequest(relaunchSessionId);


        launchPending = true;
        NetworkClient.getInstance().send(relaunchSessionId, message.cmdtype, MessageNano.toByteArray(message), launchCallback);
    }

    /**
     * Starts the allocation timer only when none is running, so repeated calls from beginLaunch
     * and status 11 never push the deadline back.
     */
    void startAllocateTimeOut() {
        if (!TimeoutManager.getInstance().isRunning(TimeoutConfig.ALLOCATE_KEY)) {
            Logger.log(4, getTag(), "startAllocateTimeOut");
            TimeoutManager.getInstance().start(TimeoutConfig.ALLOCATE_KEY, TimeoutConfig.ALLOCATE_TIMEOUT, new TimeoutCallback() {
                @Override
                public void onTimeout(String tag, long elapsed) {

                    // Only reports the timeout, picking the first matching cause in order:
                    // realloc, session not connected, launch not succeeded, else a plain
                    // allocation timeout.
                    if (isRealloc) {
                        AppReportManager.getInstance().reportEvent(ReportCode.CODE_NOTIFY_GAME_STATUS_REALLOC_TIMEOUT);
                    } else if (!DataCenter.getInstance().getGameSession().isConnected() ){
                        AppReportManager.getInstance().reportEvent(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_NOT_CONNECT);
                    } else if (!DataCenter.getInstance().getGameSession().isLaunchGameSucceeded()) {
                        AppReportManager.getInstance().reportEvent(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_LAUNCH_FAILED);
                    }  else {
                        AppReportManager.getInstance().reportEvent(ReportCode.CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT);
                    }
                }
            });
        }
    }

    /**
     * Cancels the pending launch or relaunch request and clears the field so its response or
     * timeout is no longer handled.
     */
    void stopLaunchRequest() {
        if (launchCallback != null) {
            Logger.log(8, getTag(), "stopLaunchGame()");
            NetworkClient.getInstance().cancelRequest(NetworkApi.NetworkType.ACC, launchCallback);
            launchCallback = null;
        }
    }

    /**
     * rank
     **/

    private int rankPeriod = 0;
    /**
     * Callback of the in-flight queue-info request; replaced by each new rank request.
     */
    NetworkCallback rankCallback;

    //开始排队查询
    private void startRankPolling(int period) {
        // rankPeriod holds the current poll period in seconds, 0 meaning no poll; asking for the
        // same period again returns early so the timer is not restarted.
        if (this.rankPeriod == period) {
            return;
        }

        Logger.log(8, getTag(), "startReqRankPeriod, period:" + period);
        this.rankPeriod = period;

        // The period is in seconds and converted to milliseconds; -1 is passed as the repeat count
        // and each tick sends one rank request.
        TimeoutManager.getInstance().startRepeating(pollTimeoutKey(), period * 1000, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String tag, long elapsed) {
                requestLaunchRank();
            }
        });
    }

    //关闭排队查询响应
    private void cancelRankRequest() {
        // Cancelled before each new rank request so only the latest answer updates the queue
        // position.
        if (rankCallback != null) {
            Logger.log(8, getTag(), "cancelGameQueueRankReq()");
            NetworkClient.getInstance().cancelRequest(NetworkApi.NetworkType.ACC, rankCallback);
            rankCallback = null;
        }
    }

    /**
     * Asks the server for the current queue position; called once on queue entry and then on each
     * poll tick.
     */
    private void requestLaunchRank() {
        cancelRankRequest();
        rankCallback = new NetworkCallback() {
            @Override
            public void onResponse(int msgType, Object data, NetworkError error) {
                Cloudgame.CGRspLaunchRank rspLaunchRank = (Cloudgame.CGRspLaunchRank) data;

                    Logger.log(8, getTag(), "ReqLaunchRank received ,errcode:" + rspLaunchRank.result.errcode + ",info rank:" + rspLaunchRank.rank + ",total:" + rspLaunchRank.total + ",ewtime:" + rspLaunchRank.ewtime + ",response:" + DeviceUtils2.compact(rspLaunchRank.toString()));

                // Only a valid answer (errcode 0, rank at least 0, period above 0) adopts the
                // server's period and updates the stats; for example period 10 while polling at 15
                // sets the poll to 10 seconds, while period 0 changes nothing.
                if (rspLaunchRank.result.errcode == 0 && rspLaunchRank.rank >= 0 && rspLaunchRank.period > 0) {
                    startRankPolling(rspLaunchRank.period);
                    PlayStats.updateQueueRank(rspLaunchRank.rank, rspLaunchRank.total, rspLaunchRank.ewtime);
                }
            }

            @Override
            public void onTimeout(NetworkError error) {
                Logger.log(6, getTag(), "ReqLaunchRank timeout");
                if(NetworkClient.getInstance().isConnected(NetworkApi.NetworkType.ACC)){
                    AppReportManager.getInstance().reportMessage(ReportCode.CODE_QUEUE_INFO_REQ_TIMEOUT, "WebSocket is Connected");
                }else{
                    AppReportManager.getInstance().reportMessage(ReportCode.CODE_QUEUE_INFO_REQ_FAILED, "WebSocket not Connected");
                }
            }
        };
        String guid = DeviceUtils2.newGuid();
        Cloudgame.CGMessage message = ProtoMessageBuilder.buildQueueInfoRequest(guid);

        // 21: queue info request
        NetworkClient.getInstance().send(guid,
                21,
                MessageNano.toByteArray(message),
                rankCallback);
    }

    /**
     * Cancels any in-flight rank request and the poll timer.
     */
    private void stopRankPolling() {
        cancelRankRequest();
        // Resetting to 0 lets the next startRankPolling(15) run even if polling was last set to
        // 15.
        rankPeriod = 0;
        if (TimeoutManager.getInstance().isRunning(pollTimeoutKey())) {
            Logger.log(8, getTag(), "stopPollQueueInfo");
            TimeoutManager.getInstance().cancel(pollTimeoutKey());
        }
    }

}
