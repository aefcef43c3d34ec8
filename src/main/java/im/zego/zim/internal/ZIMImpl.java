/*
 * Binds the public messaging API to a native engine through ZIMBridge. Each instance wraps the
 * native handle returned at creation, and a static map lets code that holds only a handle find the
 * Java object again. Most asynchronous calls pass their arguments to the bridge, get back an
 * integer request ID, and file the caller's callback under that ID in the map for that kind of
 * result. Calls that fail the local length checks never reach the bridge; their error is posted to
 * the main thread instead.
 */
package im.zego.zim.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.callback.ZIMLogUploadedCallback;
import im.zego.zim.callback.ZIMLoggedInCallback;
import im.zego.zim.callback.ZIMMemberQueriedCallback;
import im.zego.zim.callback.ZIMMessageQueriedCallback;
import im.zego.zim.callback.ZIMMessageSentCallback;
import im.zego.zim.callback.ZIMRoomAllAttributesQueriedCallback;
import im.zego.zim.callback.ZIMRoomAttributesBatchOperatedCallback;
import im.zego.zim.callback.ZIMRoomAttributesOperatedCallback;
import im.zego.zim.callback.ZIMRoomCreatedCallback;
import im.zego.zim.callback.ZIMRoomJoinedCallback;
import im.zego.zim.callback.ZIMRoomLeftCallback;
import im.zego.zim.callback.ZIMRoomOnlineMemberCountQueriedCallback;
import im.zego.zim.callback.ZIMTokenRenewedCallback;
import im.zego.zim.entity.ZIMBarrageMessage;
import im.zego.zim.entity.ZIMCacheConfig;
import im.zego.zim.entity.ZIMCustomMessage;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMLogConfig;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMQueryMemberConfig;
import im.zego.zim.entity.ZIMRoomAdvancedConfig;
import im.zego.zim.entity.ZIMRoomAttributesBatchOperationConfig;
import im.zego.zim.entity.ZIMRoomAttributesDeleteConfig;
import im.zego.zim.entity.ZIMRoomAttributesSetConfig;
import im.zego.zim.entity.ZIMRoomFullInfo;
import im.zego.zim.entity.ZIMRoomInfo;
import im.zego.zim.entity.ZIMTextMessage;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMErrorCode;
import im.zego.zim.internal.util.ZIMLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ZIMImpl extends ZIM {
    static {
        // A load failure is only logged, so the class still initialises, and the error shows up
        // later when a bridge method is first called.
        try {
            System.loadLibrary("ZIM");
        } catch (UnsatisfiedLinkError e) {
            Log.e("ZEGO", "Load ZIM native library failed!", e);
        }
    }

    // 用于在UI线程回调
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());
    // 保存ZIM实例，便于按handle查找
    private static final ConcurrentHashMap<Long, ZIMImpl> zimHandleMap = new ConcurrentHashMap<>();

    /**
     * Each map is keyed by the request ID that the matching bridge call returned, so a result can
     * be routed to the callback that asked for it. The callback is stored only after the bridge
     * call returns.
     */
    public final HashMap<Integer, ZIMLogUploadedCallback> logUploadedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMLoggedInCallback> loggedInCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMTokenRenewedCallback> tokenRenewedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMMessageQueriedCallback> messageQueriedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMMessageSentCallback> messageSentCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMRoomCreatedCallback> roomCreatedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMRoomJoinedCallback> roomJoinedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMRoomLeftCallback> roomLeftCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMRoomOnlineMemberCountQueriedCallback> onlineCountQueriedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMMemberQueriedCallback> memberQueriedCallbacks = new HashMap<>();
    /**
     * Both setRoomAttributes and deleteRoomAttributes store their callbacks here, so both share
     * one request ID space.
     */
    public final HashMap<Integer, ZIMRoomAttributesOperatedCallback> roomAttributesOperatedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMRoomAttributesBatchOperatedCallback> roomAttributesBatchOperatedCallbacks = new HashMap<>();
    public final HashMap<Integer, ZIMRoomAllAttributesQueriedCallback> roomAllAttributesQueriedCallbacks = new HashMap<>();

    /**
     * Stays null until setEventHandler is called, and it can be replaced at any time.
     */
    public ZIMEventHandler eventHandler;

    /**
     * The native instance identifier, and the key for this object in zimHandleMap.
     */
    private final long handle;
    public final Context context;

    private ZIMImpl(long handle, Context context) {
        this.handle = handle;
        this.context = context;

        // Registering in the constructor means every instance built by createZIM can be found by
        // getInstance until destroy removes it.
        zimHandleMap.put(this.handle, this);
    }

    public static ZIMImpl getInstance(long zimHandle) {
        // Returns null for a handle that was never registered or has already been destroyed.
        return zimHandleMap.get(zimHandle);
    }

    public static String getVersion() {
        return ZIMBridge.getVersion();
    }

    public static ZIM createZIM(long appID, Context context) {
        // A null context is rejected with an unchecked exception rather than a null return, so
        // callers can tell it apart from a native create failure.
        if (context == null) {
            throw new RuntimeException("Input application parameter abnormal");
        }
        // The logging helper gets the context before the native instance is created.
        ZIMLogUtil.setContext(context);

        long zimHandle = ZIMBridge.create(appID, context);
        // A zero handle means native creation failed. In that case no wrapper is built or
        // registered, and the caller gets null.
        if (zimHandle != 0) {
            return new ZIMImpl(zimHandle, context);
        }

        return null;
    }

    @Override
    public void destroy() {
        // The instance is removed from the map before the native handle is released, so handle
        // lookups stop returning it at that point.
        zimHandleMap.remove(this.handle);
        ZIMBridge.destroy(this.handle);
    }

    /**
     * These settings are static and go to the bridge without a handle, so they are not tied to any
     * one instance.
     */
    public static void setLogConfig(ZIMLogConfig config) {
        ZIMBridge.setLogConfig(config.logPath, config.logSize);
    }

    @Override
    public void uploadLog(ZIMLogUploadedCallback callback) {
        int requestID = ZIMBridge.uploadLog(this.handle);
        logUploadedCallbacks.put(requestID, callback);
    }

    public static void setCacheConfig(ZIMCacheConfig config) {
        ZIMBridge.setCacheConfig(config.cachePath);
    }

    @Override
    public void setEventHandler(ZIMEventHandler eventCallback) {
        this.eventHandler = eventCallback;
    }

    @Override
    public void login(ZIMUserInfo userInfo, String token, ZIMLoggedInCallback callback) {
        // A null userInfo is replaced by an empty one, so its null fields pass the length checks
        // below and go to the bridge as null.
        userInfo = userInfo == null ? new ZIMUserInfo() : userInfo;
        // 用户ID和用户名不能超过限制长度
        if ((userInfo.userID != null && userInfo.userID.length() >= 32) ||
                userInfo.userName != null && userInfo.userName.length() >= 64) {
            // The error is posted rather than delivered inline, so the callback runs later on the
            // main thread. No request ID exists here and no callback is stored. A userID of
            // exactly 32 characters is rejected, while 31 is accepted.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ZIMError error = new ZIMError();
                    error.setCode(ZIMErrorCode.PARAM_INVALID);
                    callback.onLoggedIn(error);
                }
            });
            return;
        }

        // The token is passed as given, with no local check.
        int requestID = ZIMBridge.login(handle, userInfo.userID, userInfo.userName, token);
        loggedInCallbacks.put(requestID, callback);
    }

    @Override
    public void logout() {
        ZIMBridge.logout(handle);
    }

    @Override
    public void renewToken(String token, ZIMTokenRenewedCallback callback) {
        int requestID = ZIMBridge.renewToken(handle, token);
        tokenRenewedCallbacks.put(requestID, callback);
    }

    @Override
    public void sendPeerMessage(ZIMMessage message, String toUserID, ZIMMessageSentCallback callback) {
        byte[] messageContent;
        // The wire form is raw bytes. Text is encoded with the platform default charset, and
        // custom content is sent as is. Barrage and any other type throw here, so only text and
        // custom messages can go to a peer.
        switch (message.type) {
            case TEXT:
                messageContent = ((ZIMTextMessage)message).message.getBytes();
                break;
            case CUSTOM:
                messageContent = ((ZIMCustomMessage)message).message;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + message.type);
        }

        // The length is a byte count, not a character count. Under UTF-8, "é" is 1 character but 2
        // bytes.
        int requestID = ZIMBridge.sendPeerMessage(handle, messageContent, messageContent.length, toUserID, message.priority.value(), message.type.value());
        messageSentCallbacks.put(requestID, callback);
    }

    @Override
    public void sendRoomMessage(final ZIMMessage message, final String roomID, ZIMMessageSentCallback callback) {
        byte[] messageContent;
        // Same encoding as sendPeerMessage, except that barrage messages are also accepted for
        // rooms.
        switch (message.type) {
            case TEXT:
                messageContent = ((ZIMTextMessage)message).message.getBytes();
                break;
            case BARRAGE:
                messageContent = ((ZIMBarrageMessage)message).message.getBytes();
                break;
            case CUSTOM:
                messageContent = ((ZIMCustomMessage)message).message;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + message.type);
        }

        int requestID = ZIMBridge.sendRoomMessage(handle, messageContent, messageContent.length, roomID, message.priority.value(), message.type.value());
        messageSentCallbacks.put(requestID, callback);
    }

    @Override
    public void createRoom(ZIMRoomInfo roomInfo, ZIMRoomCreatedCallback callback) {
        // 房间ID和房间名不能超过限制长度
        if ((roomInfo != null && roomInfo.roomID.length() >= 32) ||
                (roomInfo != null && roomInfo.roomName.length() >= 64)) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure report echoes the requested ID and name, so the caller can tell
                    // which request was refused.
                    ZIMRoomFullInfo roomFullInfo = new ZIMRoomFullInfo();
                    roomFullInfo.baseInfo = new ZIMRoomInfo();
                    roomFullInfo.baseInfo.roomID = roomInfo.roomID;
                    roomFullInfo.baseInfo.roomName = roomInfo.roomName;

                    ZIMError error = new ZIMError();
                    error.setCode(ZIMErrorCode.PARAM_INVALID);
                    callback.onRoomCreated(roomFullInfo, error);
                }
            });
            return;
        }

        // This overload sends no attributes: a null map with a count of 0.
        int requestID = ZIMBridge.createRoom(handle, roomInfo != null ? roomInfo.roomID : "", null, 0, roomInfo != null ? roomInfo.roomName : "");
        roomCreatedCallbacks.put(requestID, callback);
    }

    /**
     * This overload expects a non-null config. Its attribute map may be null, in which case the
     * count sent is 0.
     */
    @Override
    public void createRoom(ZIMRoomInfo roomInfo, ZIMRoomAdvancedConfig config, ZIMRoomCreatedCallback callback) {
        // 房间ID和房间名不能超过限制长度
        if ((roomInfo != null && roomInfo.roomID.length() >= 32) ||
                (roomInfo != null && roomInfo.roomName.length() >= 64)) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ZIMRoomFullInfo roomFullInfo = new ZIMRoomFullInfo();
                    roomFullInfo.baseInfo = new ZIMRoomInfo();
                    roomFullInfo.baseInfo.roomID = roomInfo.roomID;
                    roomFullInfo.baseInfo.roomName = roomInfo.roomName;

                    ZIMError error = new ZIMError();
                    error.setCode(ZIMErrorCode.PARAM_INVALID);
                    callback.onRoomCreated(roomFullInfo, error);
                }
            });
            return;
        }

        // The map and its size are passed separately, so the size must match the map being sent.
        int requestID = ZIMBridge.createRoom(handle, roomInfo != null ? roomInfo.roomID : "", config.roomAttributes, config.roomAttributes != null ? config.roomAttributes.size() : 0, roomInfo != null ? roomInfo.roomName : "");
        roomCreatedCallbacks.put(requestID, callback);
    }

    @Override
    public void joinRoom(final String roomID, ZIMRoomJoinedCallback callback) {
        // 房间ID不能超过限制长度
        if (roomID.length() >= 32) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure info carries only the room ID, because joining supplies no name.
                    ZIMRoomFullInfo roomFullInfo = new ZIMRoomFullInfo();
                    roomFullInfo.baseInfo = new ZIMRoomInfo();
                    roomFullInfo.baseInfo.roomID = roomID;

                    ZIMError error = new ZIMError();
                    error.setCode(ZIMErrorCode.PARAM_INVALID);
                    callback.onRoomJoined(roomFullInfo, error);
                }
            });
            return;
        }

        int requestID = ZIMBridge.joinRoom(handle, roomID);
        roomJoinedCallbacks.put(requestID, callback);
    }

    @Override
    public void leaveRoom(String roomID, ZIMRoomLeftCallback callback) {
        // No local validation. Every call goes to the bridge and stores a callback.
        int requestID = ZIMBridge.leaveRoom(handle, roomID);
        roomLeftCallbacks.put(requestID, callback);
    }

    @Override
    public void queryRoomMember(String roomID, ZIMQueryMemberConfig config, ZIMMemberQueriedCallback callback) {
        // nextFlag and count come from the config and are passed as paging inputs. The config must
        // not be null.
        int requestID = ZIMBridge.queryRoomMember(handle, config.nextFlag, config.count, roomID);
        memberQueriedCallbacks.put(requestID, callback);
    }

    @Override
    public void queryRoomOnlineMemberCount(String roomID, ZIMRoomOnlineMemberCountQueriedCallback callback) {
        int requestID = ZIMBridge.queryRoomOnlineMemberCount(handle, roomID);
        onlineCountQueriedCallbacks.put(requestID, callback);
    }

    @Override
    public void setRoomAttributes(HashMap<String, String> roomAttributes, String roomID, ZIMRoomAttributesSetConfig config, ZIMRoomAttributesOperatedCallback callback) {
        // A null config becomes one with all three flags false.
        if (config == null) {
            config = new ZIMRoomAttributesSetConfig();
            config.isDeleteAfterOwnerLeft = false;
            config.isForce = false;
            config.isUpdateOwner = false;
        }
        // The flags are passed in the order delete-after-owner-left, force, update-owner.
        // beginRoomAttributesBatchOperation passes force first, so the two calls are not
        // interchangeable.
        int requestID = ZIMBridge.setRoomAttributes(handle, roomAttributes, roomAttributes != null ? roomAttributes.size() : 0, config.isDeleteAfterOwnerLeft, config.isForce, config.isUpdateOwner, roomID);
        roomAttributesOperatedCallbacks.put(requestID, callback);
    }

    @Override
    public void deleteRoomAttributes(List<String> keys, String roomID, ZIMRoomAttributesDeleteConfig config, ZIMRoomAttributesOperatedCallback callback) {
        // Only the force flag is sent, and the config must not be null.
        int requestID = ZIMBridge.deleteRoomAttributes(handle, keys, config.isForce, roomID);
        roomAttributesOperatedCallbacks.put(requestID, callback);
    }

    @Override
    public void beginRoomAttributesBatchOperation(String roomID, ZIMRoomAttributesBatchOperationConfig config) {
        // Same defaults as setRoomAttributes: all three flags are false when config is null.
        if (config == null) {
            config = new ZIMRoomAttributesBatchOperationConfig();
            config.isDeleteAfterOwnerLeft = false;
            config.isForce = false;
            config.isUpdateOwner = false;
        }
        // No request ID is returned and no callback is stored. Results for a batch come back
        // through endRoomAttributesBatchOperation.
        ZIMBridge.beginRoomAttributesBatchOperation(handle, roomID, config.isForce, config.isDeleteAfterOwnerLeft, config.isUpdateOwner);
    }

    @Override
    public void endRoomAttributesBatchOperation(String roomID, ZIMRoomAttributesBatchOperatedCallback callback) {
        // The request ID returned here is the one that the batch result callback is filed under.
        int requestID = ZIMBridge.endRoomAttributesBatchOperation(handle, roomID);
        roomAttributesBatchOperatedCallbacks.put(requestID, callback);
    }

    @Override
    public void queryRoomAllAttributes(String roomID, ZIMRoomAllAttributesQueriedCallback callback) {
        // Each query stores its own callback under a new request ID, so repeated queries for the
        // same room do not replace one another.
        int requestID = ZIMBridge.queryRoomAllAttributes(handle, roomID);
        roomAllAttributesQueriedCallbacks.put(requestID, callback);
    }
}
