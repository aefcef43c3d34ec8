/*
 * Builds the protobuf envelopes and JSON strings the client sends to the cloud game service. Each
 * factory fills a CommonHeader from the caller's message id, the current wall-clock time and the
 * token stored in DataCenter. It then sets request fields, mostly read from DataCenter, serializes
 * the request into a CGMessage payload with a fixed cmdtype and the shared protocol version, and
 * logs the request. buildStreamInfo also negotiates the codec: it writes the chosen value back
 * into DataCenter and can post a codec report. Everything is static, and apart from the log tag no
 * state is kept between calls.
 */
package com.draletro.core.helper;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.play.api.VpadUsage;
import com.draletro.play.binding.input.InputManager2;
import com.draletro.play.deviceInfo.DeviceInfoManager;
import com.draletro.play.utils.NetUtils;
import com.pb.nano.Cloudgame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoMessageBuilder {

    /**
     * Log tag for the launch and stream-info builders; the other builders log under tags with the
     * "ACC_" prefix.
     */
    private static String tag = "ProxyCreater";

    /**
     * Header-only request: the payload carries nothing beyond the common header.
     */
    public static Cloudgame.CGMessage createDevSummary(String messageId) {
        // The token is read when the message is built, so a message built before the token is
        // stored carries whatever value DataCenter held then.
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqIDevSummary request = new Cloudgame.CGReqIDevSummary();
        request.header = header;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        // cmdtype is the only tag on the envelope next to the raw payload bytes, so it has to stay
        // paired with the request class serialized below.
        message.cmdtype = 45;
        message.version = NetworkApi.protocolVersion;
        // Serialized at this point, so the payload holds the fields as set above and later edits
        // to request would not reach the message.
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "ReqIDevSummary",
                "send msg,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * Both pad ids are copied into the request unchanged, with no range check.
     */
    public static Cloudgame.CGMessage createFreeVPad(
            String messageId, int vpadId, int dpadId) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqFreeVPad request = new Cloudgame.CGReqFreeVPad();
        request.header = header;
        request.vpadId = vpadId;
        request.dpadId = dpadId;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 35;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "free_gamePad",
                "send msg,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * Same as createAllocVPadWithCert with an empty certificate string.
     */
    public static Cloudgame.CGMessage createAllocVPad(
            String messageId, int vpadId, int dpadId, VpadUsage vpadUsage) {
        return createAllocVPadWithCert(messageId, vpadId, dpadId, vpadUsage, "");
    }

    /**
     * Fills the ids and certificate, then maps the usage enum to its wire integer before
     * serializing.
     */
    public static Cloudgame.CGMessage createAllocVPadWithCert(
            String messageId, int vpadId, int dpadId, VpadUsage vpadUsage, String vpadCert) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqAllocVPad request = new Cloudgame.CGReqAllocVPad();
        request.header = header;
        request.vpadId = vpadId;
        request.dpadId = dpadId;
        request.vpadCert = vpadCert;
        // Must run before toByteArray below, or the usage value would be missing from the payload.
        applyVpadUsage(request, vpadUsage);

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 33;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "alloc_gamePad",
                "send msg,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * A paraGameId of 0 means use the stored game: 0 becomes DataCenter's getGameId(), while 42 is
     * sent as 42.
     */
    public static Cloudgame.CGMessage buildReleaseGameRequest(
            String messageId, long paraGameId) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        long gameId = paraGameId;
        if(gameId == 0)
        {
            gameId = DataCenter.getInstance()
                    .getGameInfo()
                    .getGameId();
        }

        Cloudgame.CGReqExitGame request = new Cloudgame.CGReqExitGame();
        request.gameId = gameId;
        request.header = header;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 9;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "Logic",
                "send ReqExitGame,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * Builds the launch request from the caller's streamInfo JSON (see buildStreamInfo) plus app,
     * game, device and debug settings held in DataCenter.
     */
    public static Cloudgame.CGMessage buildLaunchGameRequest(
            String messageId, String streamInfo) {
        // Device info is collected for the app context before the request is built.
        String deviceInfo =
                DeviceInfoManager.getInstance().getDeviceInfo(DataCenter.getInstance().getAppInfo().context);

        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqLaunchGame request = new Cloudgame.CGReqLaunchGame();
        request.gameId =
                DataCenter.getInstance()
                        .getGameInfo()
                        .getGameId();
        request.header = header;
        request.appToken =
                DataCenter.getInstance()
                        .getAppInfo()
                        .appToken;
        request.opaque =
                DataCenter.getInstance()
                        .getAppInfo()
                        .opaque;
        request.resourceType =
                DataCenter.getInstance()
                        .getAppInfo()
                        .resourceType;
        // The stored list is copied into an array in the same order; a null list would throw
        // inside toExtraParamArray.
        request.extraInfo =
                toExtraParamArray(
                        DataCenter.getInstance()
                                .getAppInfo()
                                .extraInfo);
        request.streamInfo = streamInfo;
        request.deviceInfo = deviceInfo;
        // These two pad ids are fixed values in every launch request: dpadId 0 and vpadId 0xffff,
        // which is 65535.
        request.dpadId = 0;
        request.vpadId = 0xffff;
        request.vmid =
                DataCenter.getInstance()
                        .getGameInfo()
                        .vimId;
        // 透传debug信息
        request.debugMode =
                DataCenter.getInstance()
                        .getDebugConfig()
                        .debugMode;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 7;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                tag,
                "create CGReqLaunchGame,body=" + DeviceUtils2.toSingleLine(request.toString()));
        return message;
    }

    /**
     * The boolean is sent as an int: playing gives status 1, otherwise 0.
     */
    public static Cloudgame.CGMessage createStreamStatus(
            String messageId, boolean playing) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGCNtfStreamStatus request = new Cloudgame.CGCNtfStreamStatus();
        request.header = header;
        request.status = playing ? 1 : 0;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 37;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "send_stream_status",
                "send msg,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * Returns a one-key JSON object holding the video config's maxFps. If put throws, the
     * exception is printed and "{}" is returned.
     */
    public static String build() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(
                    "finalFps:",
                    DataCenter.getInstance()
                            .getVideoConfig()
                            .maxFps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Builds the stream-info JSON, then settles H.264 versus H.265 by rewriting DataCenter's
     * supportsHevc. When startStreaming is true, it also posts a codec report. Because of the
     * write-back, the result of a later call depends on earlier ones.
     */
    public static String buildStreamInfo(boolean startStreaming) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(
                    "clientType",
                    DataCenter.getInstance()
                            .getAppInfo()
                            .getClientType());
            jsonObj.put("connectionType", AdapterConfig.getConnectionType());

            // Element 0 is sent as the width and element 1 as the height.
            int[] desiredScreen = DeviceUtils2.getDesiredScreenSize();
            jsonObj.put("desiredWidth", desiredScreen[0]);
            jsonObj.put("desiredHeight", desiredScreen[1]);

            jsonObj.put(
                    "maxFps",
                    DataCenter.getInstance()
                            .getVideoConfig()
                            .maxFps);
            jsonObj.put(
                    "clientSupportHevc",
                    DataCenter.getInstance()
                            .getDeviceConfig()
                            .supportsHevc);
            jsonObj.put(
                    "videoLevel",
                    DataCenter.getInstance()
                            .getVideoConfig()
                            .getVideoLevel());
            jsonObj.put(
                    "withHWCursor",
                    DataCenter.getInstance()
                            .getDeviceConfig()
                            .withHWCursor);
            jsonObj.put(
                    "sdkVersion",
                    DataCenter.getInstance()
                            .getDeviceConfig()
                            .sdkVersion);
            jsonObj.put("vibration", true);
            // Boolean settings are sent as 1 or 0 rather than as JSON booleans.
            jsonObj.put(
                    "enableVfr",
                    DataCenter.getInstance()
                            .getAppInfo()
                            .isVfrEnabled() ? 1 : 0);
            jsonObj.put(
                    "gid",
                    DataCenter.getInstance()
                            .getGameInfo()
                            .getGid());
            jsonObj.put("requestUseServerCursorData", true);
            jsonObj.put(
                    "clientNetworkType",
                    NetUtils.getNetworkType(DataCenter.getInstance().getAppInfo().context));
            // The key is left out entirely when the identity is null or empty, rather than being
            // sent empty.
            if (!TextUtils.isEmpty(DataCenter.getInstance().getDeviceConfig().getDevIdentity())) {
                jsonObj.put("dev_identity", DataCenter.getInstance().getDeviceConfig().getDevIdentity());
            }
            jsonObj.put(
                    "imeType",
                    DataCenter.getInstance()
                            .getAppInfo()
                            .isImeTypeEnabled() ? 1 : 0);
            jsonObj.put("keyboardType", InputManager2.getInstance().isKeyboardAttached() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log(6, tag, "streamInfo to json failed " + e.toString());
        }

        // Any supportsHevc value other than 1 turns off the H.265 attempt in the app info.
        if (DataCenter.getInstance().getDeviceConfig().supportsHevc != 1) {
            DataCenter.getInstance().getAppInfo().setTryH265(false);
        }
        if (DataCenter.getInstance().getDeviceConfig().supportsHevc == 0
                && !DataCenter.getInstance().getAppInfo().isTryH264()) {
            Logger.log(9, tag, "try h265，but failed ,device only support h264");
        }
        // Only a device with supportsHevc 1 gets a choice. If isTryH264() is true, both DataCenter
        // and the JSON are set to 0, otherwise to 1. For example, supportsHevc 1 with isTryH264
        // true leaves supportsHevc 0, so the next call skips this branch and sets tryH265 false at
        // the check above.
        if (DataCenter.getInstance().getDeviceConfig().supportsHevc == 1) {
            Logger.log(
                    4,
                    tag,
                    "set choice by interface call isTryH264: "
                            + DataCenter.getInstance()
                                    .getAppInfo()
                                    .isTryH264());
            try {
                DataCenter.getInstance().getDeviceConfig().supportsHevc =
                        DataCenter.getInstance().getAppInfo().isTryH264() ? 0 : 1;
                jsonObj.put(
                        "clientSupportHevc",
                        DataCenter.getInstance().getAppInfo().isTryH264() ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String streamInfo = jsonObj.toString();

        // The report code follows supportsHevc after the overwrite above, and the report carries
        // the full JSON. With supportsHevc 1 and isTryH264 true, the H264 code is posted.
        if (startStreaming) {
            if (DataCenter.getInstance().getDeviceConfig().supportsHevc == 1) {
                AppReportManager.getInstance()
                        .postReport(ReportCode.CODE_REQ_CODEC_H265, streamInfo);
            } else {
                AppReportManager.getInstance()
                        .postReport(ReportCode.CODE_REQ_CODEC_H264, streamInfo);
            }
        }

        return streamInfo;
    }

    /**
     * Copies the array into a new list in the same order; the list holds the same PadInfo objects.
     * An empty array returns an empty list, and a null array throws NullPointerException on
     * length.
     */
    public static List<Cloudgame.PadInfo> convertVpadInfo(
            Cloudgame.PadInfo[] arrValue) {
        List<Cloudgame.PadInfo> list = new ArrayList<Cloudgame.PadInfo>();
        if (arrValue.length == 0) {
            return list;
        }

        for (int i = 0; i < arrValue.length; i++) {
            Cloudgame.PadInfo item = arrValue[i];
            list.add(item);
        }

        return list;
    }

    /**
     * Auth maps to 2, Local to 0 and Remote to 1. Any other constant leaves the field as it was. A
     * null vpadUsage throws NullPointerException at the switch.
     */
    private static void applyVpadUsage(
            Cloudgame.CGReqAllocVPad request, VpadUsage vpadUsage) {
        switch (vpadUsage) {
            case Auth:
                request.vpadUsage = 2;
                break;
            case Local:
                request.vpadUsage = 0;
                break;
            case Remote:
                request.vpadUsage = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Builds an array of exactly list.size() elements in list order.
     */
    private static Cloudgame.ExtraParam[] toExtraParamArray(List<Cloudgame.ExtraParam> list) {
        Cloudgame.ExtraParam[] params = new Cloudgame.ExtraParam[list.size()];
        for (int i = 0; i < list.size(); i++) {
            params[i] = list.get(i);
        }

        return params;
    }

    /**
     * Logs at level 3, while the other builders log at level 9.
     */
    public static Cloudgame.CGMessage createHeartbeat(String messageId) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqHeartbeat reqHeartBeat = new Cloudgame.CGReqHeartbeat();
        reqHeartBeat.header = header;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 5;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(reqHeartBeat);

        Logger.log(
                3,
                "ACC_" + "Hello",
                "send hello,body=" + DeviceUtils2.toSingleLine(reqHeartBeat.toString()));

        return message;
    }

    /**
     * playerIndex is written to the request's player field unchanged.
     */
    public static Cloudgame.CGMessage createRecycleVPad(
            String messageId, int vpadId, int playerIndex) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqRecycleVPad request = new Cloudgame.CGReqRecycleVPad();
        request.header = header;
        request.vpadId = vpadId;
        request.player = playerIndex;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 43;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "recycle_gamePad",
                "send msg,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * Unlike buildLaunchGameRequest, this returns the bare request with no CGMessage envelope,
     * cmdtype or serialization, so the caller must wrap it. It also takes gameId from getGid()
     * instead of getGameId() and leaves debugMode unset.
     */
    public static Cloudgame.CGReqLaunchGame createReLaunchGame(String messageId, String streamInfo) {
        String deviceInfo =
                DeviceInfoManager.getInstance().getDeviceInfo(DataCenter.getInstance().getAppInfo().context);

        Logger.log(4, tag, "create_ReqReLaunchGamePrepare: " + deviceInfo);

        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqLaunchGame request = new Cloudgame.CGReqLaunchGame();
        request.gameId =
                DataCenter.getInstance()
                        .getGameInfo()
                        .getGid();
        request.header = header;
        request.appToken =
                DataCenter.getInstance()
                        .getAppInfo()
                        .appToken;
        request.opaque =
                DataCenter.getInstance()
                        .getAppInfo()
                        .opaque;
        request.resourceType =
                DataCenter.getInstance()
                        .getAppInfo()
                        .resourceType;
        request.extraInfo =
                toExtraParamArray(
                        DataCenter.getInstance()
                                .getAppInfo()
                                .extraInfo);
        request.streamInfo = streamInfo;
        request.deviceInfo = deviceInfo;
        request.dpadId = 0;
        request.vpadId = 0xffff;
        request.vmid =
                DataCenter.getInstance()
                        .getGameInfo()
                        .vimId;

        return request;
    }

    /**
     * Sends a CGReqLaunchRank carrying only the header and the stored game id.
     */
    public static Cloudgame.CGMessage buildQueueInfoRequest(String messageId) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqLaunchRank reqLaunchRank = new Cloudgame.CGReqLaunchRank();
        reqLaunchRank.gameId =
                DataCenter.getInstance()
                        .getGameInfo()
                        .getGameId();
        reqLaunchRank.header = header;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 21;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(reqLaunchRank);

        Logger.log(
                9,
                "ACC_" + "Logic",
                "send ReqLaunchRank,body=" + DeviceUtils2.toSingleLine(reqLaunchRank.toString()));

        return message;
    }

    /**
     * Asks for a relaunch against the game resource already stored in DataCenter: its IPv4
     * address, the port segment and the app's resource type.
     */
    public static Cloudgame.CGMessage buildRelaunchGameRequest(String messageId) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.GameResource gameResource = new Cloudgame.GameResource();
        gameResource.resourceIpv4Address =
                DataCenter.getInstance()
                        .getGameInfo()
                        .getIpv4Address();
        gameResource.resourceType =
                DataCenter.getInstance()
                        .getAppInfo()
                        .resourceType;
        // Integer division drops the last two digits: a stored 12345 is sent as 123.
        gameResource.resourceIpv4Portseg =
                DataCenter.getInstance()
                                .getGameInfo()
                                .getIpv4PortSeg()
                        / 100;

        Cloudgame.CGReqRelaunchGame request = new Cloudgame.CGReqRelaunchGame();
        request.gameId =
                DataCenter.getInstance()
                        .getGameInfo()
                        .getGameId();
        request.header = header;
        request.gameResource = gameResource;

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 31;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "Logic",
                "send ReqRelaunchGame,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }

    /**
     * The host method value is read from the app info when the message is built.
     */
    public static Cloudgame.CGMessage createSetHostMethod(String messageId) {
        Cloudgame.CommonHeader header = new Cloudgame.CommonHeader();
        header.requestId = messageId;
        header.timestamp = System.currentTimeMillis();
        header.token =
                DataCenter.getInstance()
                        .getAppInfo()
                        .token;

        Cloudgame.CGReqSetHostMethod request = new Cloudgame.CGReqSetHostMethod();
        request.header = header;
        request.hostMethod =
                DataCenter.getInstance()
                        .getAppInfo()
                        .getHostMethod();

        Cloudgame.CGMessage message = new Cloudgame.CGMessage();
        message.cmdtype = 55;
        message.version = NetworkApi.protocolVersion;
        message.payload = MessageNano.toByteArray(request);

        Logger.log(
                9,
                "ACC_" + "Logic",
                "send create_ReqSetHostMethod,body=" + DeviceUtils2.toSingleLine(request.toString()));

        return message;
    }
}
