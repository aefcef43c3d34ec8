/*
 * Converts results and events into Java objects and declares the JNI methods of the messaging
 * engine. Each static on* method takes a long instance handle and posts a Runnable to
 * ZIMImpl.uiHandler. When that Runnable runs, it resolves the handle with ZIMImpl.getInstance and
 * drops the event if the lookup gives null. Operation results look up a one-shot callback by opId
 * in one of the instance's per-operation maps and remove it, while unsolicited events go to the
 * instance's eventHandler. Message, member and attribute payloads arrive as JSON strings and pass
 * through the private parsing helpers, and each int error code plus message becomes a ZIMError.
 */
package im.zego.zim.internal;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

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
import im.zego.zim.entity.ZIMCustomMessage;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMRoomAttributesUpdateInfo;
import im.zego.zim.entity.ZIMRoomFullInfo;
import im.zego.zim.entity.ZIMRoomInfo;
import im.zego.zim.entity.ZIMTextMessage;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMConnectionEvent;
import im.zego.zim.enums.ZIMConnectionState;
import im.zego.zim.enums.ZIMErrorCode;
import im.zego.zim.enums.ZIMMessagePriority;
import im.zego.zim.enums.ZIMMessageType;
import im.zego.zim.enums.ZIMRoomAttributesUpdateAction;
import im.zego.zim.enums.ZIMRoomEvent;
import im.zego.zim.enums.ZIMRoomState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every on* method returns as soon as its Runnable is posted, so the listener or callback runs
 * later on the uiHandler's thread, never on the calling thread. The instance, eventHandler and
 * callback are all read when the Runnable runs, not when it is posted. A listener registered or
 * replaced in between is therefore the one that receives the event.
 */
public final class ZIMBridge {

    /**
     * Delivers the result of a log upload to the callback stored under opId in
     * logUploadedCallbacks. The entry is removed even when no callback was found, because the
     * remove sits outside the inner null check. For example, opId 7 with nothing registered just
     * runs remove(7) as a no-op.
     */
    public static void onLogUploaded(long zim, int errorCode, String errorMessage, int opId) {
        // The lambda-free anonymous Runnable captures zim, errorCode, errorMessage and opId, which
        // works only because these parameters are never reassigned in the method.
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM != null) {
                    ZIMLogUploadedCallback callback = tmpZIM.logUploadedCallbacks.get(opId);
                    if (callback != null) {
                        ZIMError zimError = new ZIMError();
                        // The raw int is mapped to the ZIMErrorCode enum, and the message string
                        // is copied unchanged, so callers always get a ZIMError object rather than
                        // a bare code.
                        zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                        zimError.setMessage(errorMessage);
                        callback.onLogUploaded(zimError);
                    }
                    tmpZIM.logUploadedCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Reports an error that has no opId, so it goes to the instance-wide eventHandler instead of a
     * per-operation map. If no handler is set, the error is dropped silently.
     */
    public static void onError(long zim, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler != null) {
                    ZIMError zimError = new ZIMError();
                    zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                    zimError.setMessage(errorMessage);
                    eventHandler.onError(tmpZIM, zimError);
                }
            }
        });
    }

    /**
     * Completes a login in the same way as onLogUploaded, using loggedInCallbacks. The entry for
     * opId is cleared whether or not a callback was registered under it.
     */
    public static void onLoggedIn(long zim, int errorCode, String errorMessage, int opId) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM != null) {
                    ZIMLoggedInCallback callback = tmpZIM.loggedInCallbacks.get(opId);
                    if (callback != null) {
                        ZIMError zimError = new ZIMError();
                        zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                        zimError.setMessage(errorMessage);
                        callback.onLoggedIn(zimError);
                    }
                    tmpZIM.loggedInCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Forwards a connection change to the eventHandler, converting state and event ints to enums.
     * The extended data passes through getJsonObject, so a string that is not valid JSON reaches
     * the handler as an empty JSONObject rather than an exception.
     */
    public static void onConnectionStateChanged(long zim, int state, int event, String extendedDataString) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM != null) {
                    ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                    if (eventHandler != null) {
                        eventHandler.onConnectionStateChanged(tmpZIM, ZIMConnectionState.getZIMConnectionState(state), ZIMConnectionEvent.getZIMConnectionEvent(event), getJsonObject(extendedDataString));
                    }
                }
            }
        });
    }

    /**
     * Same path as onConnectionStateChanged, but with room state and room event enums, plus the
     * roomID passed through unchanged.
     */
    public static void onRoomStateChanged(long zim, int state, int event, String extendedDataString, String roomID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM != null) {
                    ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                    if (eventHandler != null) {
                        eventHandler.onRoomStateChanged(tmpZIM, ZIMRoomState.getZIMRoomState(state), ZIMRoomEvent.getZIMRoomEvent(event), getJsonObject(extendedDataString), roomID);
                    }
                }
            }
        });
    }

    /**
     * Passes the remaining time as the same int it received, with no unit conversion, to the
     * eventHandler.
     */
    public static void onTokenWillExpire(long zim, int second) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM != null) {
                    ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                    if (eventHandler != null) {
                        eventHandler.onTokenWillExpire(tmpZIM, second);
                    }
                }
            }
        });
    }

    /**
     * Completes a token renewal. The callback receives both the token string and a ZIMError, so it
     * gets the token even when errorCode reports a failure.
     */
    public static void onTokenReNewed(long zim, String token, int errorCode, String errorMessage, int opId) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM != null) {
                    ZIMTokenRenewedCallback callback = tmpZIM.tokenRenewedCallbacks.get(opId);
                    if (callback != null) {
                        ZIMError zimError = new ZIMError();
                        zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                        zimError.setMessage(errorMessage);
                        callback.onTokenRenewed(token, zimError);
                    }
                    tmpZIM.tokenRenewedCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Completes a send by parsing the echoed message JSON and handing it with a ZIMError to the
     * callback under opId. If no callback is registered, it returns before any parsing, so a
     * malformed payload for an unknown opId causes no exception.
     */
    public static void onMessageSent(long zim, int opId, String messageObjectJson, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMMessageSentCallback callback = tmpZIM.messageSentCallbacks.get(opId);
                if (callback == null) {
                    return;
                }
                // An invalid string becomes an empty JSONObject here. getZIMMessageFromJson then
                // fails on its first getInt("type") with JSONException, which the catch below
                // turns into a RuntimeException on the uiHandler thread.
                JSONObject message = getJsonObject(messageObjectJson);
                try {
                    ZIMMessage zimMessage = ZIMBridge.getZIMMessageFromJson(message);
                    ZIMError zimError = new ZIMError();
                    zimError.setMessage(errorMessage);
                    zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                    callback.onMessageSent(zimMessage, zimError);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onMessageSent] Can not parse the message!");
                    throw new RuntimeException("[ZIM] [onMessageSent] error");
                } finally {
                    // The finally block clears the opId entry on success and also just before the
                    // RuntimeException leaves the Runnable, so a failed parse does not leave a
                    // stale callback behind.
                    tmpZIM.messageSentCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Delivers a batch of one-to-one messages to the eventHandler with the sender's ID. The whole
     * array is converted before the handler is called, so one bad element throws a
     * RuntimeException and the handler receives none of the batch.
     */
    public static void onReceivePeerMessage(long zim, String messageArrayJson, String fromUserID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler == null) {
                    return;
                }

                // A string that is not a JSON array becomes an empty JSONArray, which reaches the
                // handler as an empty list rather than as an error.
                JSONArray messageArray = getJsonArray(messageArrayJson);
                try {
                    eventHandler.onReceivePeerMessage(tmpZIM, ZIMBridge.getZIMMessageListFromJson(messageArray), fromUserID);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onReceivePeerMessage] Can not parse the message!");
                    throw new RuntimeException("[ZIM] [onReceivePeerMessage] error");
                }
            }
        });
    }

    /**
     * Identical flow to onReceivePeerMessage, except that the third argument is the room the batch
     * came from, not a sender.
     */
    public static void onReceiveRoomMessage(long zim, String messageArrayJson, String fromRoomID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler == null) {
                    return;
                }

                JSONArray messageArray = getJsonArray(messageArrayJson);
                try {
                    eventHandler.onReceiveRoomMessage(tmpZIM, ZIMBridge.getZIMMessageListFromJson(messageArray), fromRoomID);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onReceiveRoomMessage] Can not parse the message!");
                    throw new RuntimeException("[ZIM] [onReceiveRoomMessage] error");
                }
            }
        });
    }

    /**
     * Completes a history query by converting the message array and calling the callback under
     * opId. The list keeps the array's order, and an unparsable array string gives an empty list
     * delivered together with the supplied error.
     */
    public static void onMessageQueried(long zim, int opId, String messageArrayJson, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMMessageQueriedCallback callback = tmpZIM.messageQueriedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }
                JSONArray messageArray = getJsonArray(messageArrayJson);
                try {
                    // Conversion happens before the ZIMError is built, so a parse failure skips
                    // the callback entirely and the finally block still removes the entry.
                    ArrayList<ZIMMessage> messageList = ZIMBridge.getZIMMessageListFromJson(messageArray);
                    ZIMError zimError = new ZIMError();
                    zimError.setMessage(errorMessage);
                    zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                    callback.onMessageQueried(messageList, zimError);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onMessageQueried] Can not parse the message!");
                    throw new RuntimeException("[ZIM] [onMessageQueried] error");
                } finally {
                    tmpZIM.messageQueriedCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Completes room creation with only the room ID and name from the arguments. Every other field
     * of the ZIMRoomFullInfo and its baseInfo keeps whatever default those entity classes give it.
     */
    public static void onRoomCreated(long zim, int opId, String roomID, String roomName, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMRoomCreatedCallback callback = tmpZIM.roomCreatedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }
                ZIMRoomInfo zimRoomInfo = new ZIMRoomInfo();
                zimRoomInfo.roomID = roomID;
                zimRoomInfo.roomName = roomName;
                ZIMRoomFullInfo fullInfo = new ZIMRoomFullInfo();
                fullInfo.baseInfo = zimRoomInfo;
                ZIMError zimError = new ZIMError();
                zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                zimError.setMessage(errorMessage);
                callback.onRoomCreated(fullInfo, zimError);
                // Removal comes after the callback returns, so a callback that throws leaves its
                // entry in roomCreatedCallbacks.
                tmpZIM.roomCreatedCallbacks.remove(opId);
            }
        });
    }

    /**
     * Same construction as onRoomCreated, but for a join, using roomJoinedCallbacks.
     */
    public static void onRoomJoined(long zim, int opId, String roomID, String roomName, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMRoomJoinedCallback callback = tmpZIM.roomJoinedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }
                ZIMRoomInfo zimRoomInfo = new ZIMRoomInfo();
                zimRoomInfo.roomID = roomID;
                zimRoomInfo.roomName = roomName;
                ZIMRoomFullInfo fullInfo = new ZIMRoomFullInfo();
                fullInfo.baseInfo = zimRoomInfo;
                ZIMError zimError = new ZIMError();
                zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                zimError.setMessage(errorMessage);
                callback.onRoomJoined(fullInfo, zimError);
                tmpZIM.roomJoinedCallbacks.remove(opId);
            }
        });
    }

    /**
     * Completes a room leave. Unlike most of the other result methods, it takes the callback with
     * remove, so the entry is gone before the callback runs.
     */
    public static void onRoomLeft(long zim, int opId, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                // Because remove is used for the lookup, the second remove after the callback
                // finds no entry for opId and changes nothing.
                ZIMRoomLeftCallback callback = tmpZIM.roomLeftCallbacks.remove(opId);
                if (callback == null) {
                    return;
                }
                ZIMError zimError = new ZIMError();
                zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                zimError.setMessage(errorMessage);
                callback.onRoomLeft(zimError);
                tmpZIM.roomLeftCallbacks.remove(opId);
            }
        });
    }

    /**
     * Completes a member query with the converted user list and nextFlag, which is passed to the
     * callback exactly as received. An invalid member array string yields an empty list, while an
     * element missing userID or userName ends in a RuntimeException after the entry is cleared.
     */
    public static void onMemberQueried(long zim, int opId, String memberArrayJson, String nextFlag, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMMemberQueriedCallback callback = tmpZIM.memberQueriedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }
                JSONArray memberArray = getJsonArray(memberArrayJson);
                try {
                    ArrayList<ZIMUserInfo> userInfos = ZIMBridge.getZIMUserInfoListFromJson(memberArray);
                    ZIMError zimError = new ZIMError();
                    zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                    zimError.setMessage(errorMessage);
                    callback.onMemberQueried(userInfos, nextFlag, zimError);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onMemberQueried] Can not parse the user info!");
                    throw new RuntimeException("[ZIM] [onMemberQueried] error");
                } finally {
                    tmpZIM.memberQueriedCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Completes an online-count query. The int count is passed as-is, including zero, alongside
     * the mapped error.
     */
    public static void onRoomOnlineMemberCountQueried(long zim, int opId, int count, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMRoomOnlineMemberCountQueriedCallback callback = tmpZIM.onlineCountQueriedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }
                ZIMError zimError = new ZIMError();
                zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                zimError.setMessage(errorMessage);
                callback.onRoomOnlineMemberCountQueried(count, zimError);
                tmpZIM.onlineCountQueriedCallbacks.remove(opId);
            }
        });
    }

    /**
     * Converts the joined members and passes them with roomID to the eventHandler. As with
     * incoming messages, one bad element drops the whole batch and throws.
     */
    public static void onRoomMemberJoined(long zim, String memberArrayJson, String roomID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler == null) {
                    return;
                }
                JSONArray memberArray = getJsonArray(memberArrayJson);
                try {
                    eventHandler.onRoomMemberJoined(tmpZIM, ZIMBridge.getZIMUserInfoListFromJson(memberArray), roomID);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onRoomMemberJoined] Can not parse the user info!");
                    throw new RuntimeException("[ZIM] [onRoomMemberJoined] error");
                }
            }
        });
    }

    /**
     * Mirror of onRoomMemberJoined, calling onRoomMemberLeft on the handler with the same parsing
     * and failure behaviour.
     */
    public static void onRoomMemberLeft(long zim, String memberArrayJson, String roomID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }
                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler == null) {
                    return;
                }
                JSONArray memberArray = getJsonArray(memberArrayJson);
                try {
                    eventHandler.onRoomMemberLeft(tmpZIM, ZIMBridge.getZIMUserInfoListFromJson(memberArray), roomID);
                } catch (JSONException e) {
                    Log.e("ZIM", "[onRoomMemberLeft] Can not parse the user info!");
                    throw new RuntimeException("[ZIM] [onRoomMemberLeft] error");
                }
            }
        });
    }

    /**
     * Completes a single attribute operation. Like onRoomLeft, it takes the callback out with
     * remove before calling it, so the trailing remove has nothing left to clear.
     */
    public static void onRoomAttributesOperated(long zim, int opId, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMRoomAttributesOperatedCallback callback = tmpZIM.roomAttributesOperatedCallbacks.remove(opId);
                if (callback == null) {
                    return;
                }

                ZIMError zimError = new ZIMError();
                zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                zimError.setMessage(errorMessage);
                callback.onRoomAttributesOperated(zimError);
                tmpZIM.roomAttributesOperatedCallbacks.remove(opId);
            }
        });
    }

    /**
     * Completes a batch attribute operation. The callback is fetched with get and removed only
     * after it returns normally.
     */
    public static void onRoomAttributesBatchOperated(long zim, int opId, int errorCode, String errorMessage) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMRoomAttributesBatchOperatedCallback callback = tmpZIM.roomAttributesBatchOperatedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }

                ZIMError zimError = new ZIMError();
                zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                zimError.setMessage(errorMessage);
                callback.onRoomAttributesBatchOperated(zimError);
                tmpZIM.roomAttributesBatchOperatedCallbacks.remove(opId);
            }
        });
    }

    /**
     * Completes a query of all room attributes by folding an array of objects with "key" and
     * "value" fields into a HashMap. For duplicate keys the later element wins. For example,
     * [{"key":"a","value":"1"},{"key":"a","value":"2"}] gives {a=2}.
     */
    public static void onAllAttributesQueried(long zim, String attributesArrayJson, int errorCode, String errorMessage, int opId) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMRoomAllAttributesQueriedCallback callback = tmpZIM.roomAllAttributesQueriedCallbacks.get(opId);
                if (callback == null) {
                    return;
                }

                JSONArray attributesArray = getJsonArray(attributesArrayJson);
                // The try block covers the callback call as well. Because the catch is for
                // Exception, a throw from the application's callback is also logged as a parse
                // failure and rethrown as RuntimeException, and the finally block still clears
                // opId.
                try {
                    ZIMError zimError = new ZIMError();
                    zimError.setCode(ZIMErrorCode.getZIMErrorCode(errorCode));
                    zimError.setMessage(errorMessage);

                    HashMap<String, String> roomAttributes = new HashMap<>();
                    for (int index = 0; index < attributesArray.length(); ++index) {
                        JSONObject object = attributesArray.getJSONObject(index);
                        roomAttributes.put(object.getString("key"), object.getString("value"));
                    }
                    callback.onAllAttributesQueried(roomAttributes, zimError);
                } catch (Exception e) {
                    Log.e("ZIM", "[onRoomAttributesQueried] Can not parse the info!");
                    throw new RuntimeException("[ZIM] [onRoomAttributesQueried] error");
                } finally {
                    tmpZIM.roomAllAttributesQueriedCallbacks.remove(opId);
                }
            }
        });
    }

    /**
     * Forwards an attribute update. The action int is converted before parsing, so the handler
     * always gets the action even if the attribute list cannot be read.
     */
    public static void onRoomAttributesUpdated(long zim, String attributesArrayJson, int action, String roomID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZIMRoomAttributesUpdateInfo updateInfo = new ZIMRoomAttributesUpdateInfo();
                updateInfo.action = ZIMRoomAttributesUpdateAction.getZIMRoomAttributesUpdateAction(action);
                try {
                    // getJsonArray already turns an invalid string into an empty array, which
                    // gives an empty map. A JSONException here can only come from an element that
                    // is not an object or lacks "key" or "value".
                    JSONArray attributesArray = getJsonArray(attributesArrayJson);
                    HashMap<String, String> roomAttributes = new HashMap<>();
                    for (int index = 0; index < attributesArray.length(); ++index) {
                        JSONObject object = attributesArray.getJSONObject(index);
                        String key = object.getString("key");
                        String value = object.getString("value");
                        roomAttributes.put(key, value);
                    }
                    updateInfo.roomAttributes = roomAttributes;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventHandler.onRoomAttributesUpdated(tmpZIM, updateInfo, roomID);
            }
        });
    }

    /**
     * Forwards attribute updates that arrive as Java objects, with no JSON step. The cast requires
     * infos to be an ArrayList at run time. Any other List type throws ClassCastException when the
     * Runnable runs.
     */
    public static void onRoomAttributesBatchUpdated(long zim, List<ZIMRoomAttributesUpdateInfo> infos, String roomID) {
        ZIMImpl.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZIMImpl tmpZIM = ZIMImpl.getInstance(zim);
                if (tmpZIM == null) {
                    return;
                }

                ZIMEventHandler eventHandler = tmpZIM.eventHandler;
                if (eventHandler == null) {
                    return;
                }

                eventHandler.onRoomAttributesBatchUpdated(tmpZIM, (ArrayList<ZIMRoomAttributesUpdateInfo>) infos, roomID);
            }
        });
    }

    // Falls back to an empty object when the string is not valid JSON.
    private static JSONObject getJsonObject(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    // Falls back to an empty array when the string is not valid JSON.
    private static JSONArray getJsonArray(String json) {
        // Callers depend on this never returning null for a non-null input, so they can call
        // length() on the result without a check.
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Builds one message object from JSON. All six fields are read before the type is examined, so
     * a missing field throws JSONException even for types the switch does not handle. An int with
     * no matching ZIMMessageType throws RuntimeException, which the callers' JSONException catches
     * do not intercept.
     */
    private static ZIMMessage getZIMMessageFromJson(JSONObject message) throws JSONException {
        int type = message.getInt("type");
        int priority = message.getInt("priority");
        long messageID = message.getLong("messageID");
        long timestamp = message.getLong("timestamp");
        String userID = message.getString("userID");
        String str = message.getString("message");

        // The priority is mapped but never checked for null, so an unknown priority is stored as
        // whatever getZIMMessagePriority returns for it.
        ZIMMessagePriority zimMessagePriority = ZIMMessagePriority.getZIMMessagePriority(priority);
        ZIMMessageType zimMessageType = ZIMMessageType.getZIMMessageType(type);
        if (zimMessageType == null) {
            throw new RuntimeException("The enumeration cannot be found");
        }
        switch (zimMessageType) {
            case TEXT: {
                ZIMTextMessage zimMessage = new ZIMTextMessage();
                // Text content travels as Base64. After decoding, the bytes are turned into a
                // String with the platform default charset. Invalid Base64 makes Base64.decode
                // throw IllegalArgumentException, which is also not a JSONException.
                zimMessage.message = new String(Base64.decode(str, Base64.DEFAULT));
                zimMessage.messageID = messageID;
                zimMessage.priority = zimMessagePriority;
                zimMessage.type = zimMessageType;
                zimMessage.userID = userID;
                zimMessage.timestamp = timestamp;
                return zimMessage;
            }
            case CUSTOM: {
                ZIMCustomMessage zimMessage = new ZIMCustomMessage();
                // Custom messages keep the decoded bytes as they are, so binary payloads are not
                // passed through a charset.
                zimMessage.message = Base64.decode(str, Base64.DEFAULT);
                zimMessage.messageID = messageID;
                zimMessage.priority = zimMessagePriority;
                zimMessage.type = zimMessageType;
                zimMessage.userID = userID;
                zimMessage.timestamp = timestamp;
                return zimMessage;
            }
            case BARRAGE: {
                ZIMBarrageMessage zimMessage = new ZIMBarrageMessage();
                // Decoded the same way as a text message, but stored in a ZIMBarrageMessage.
                zimMessage.message = new String(Base64.decode(str, Base64.DEFAULT));
                zimMessage.messageID = messageID;
                zimMessage.priority = zimMessagePriority;
                zimMessage.type = zimMessageType;
                zimMessage.userID = userID;
                zimMessage.timestamp = timestamp;
                return zimMessage;
            }
            // Any other known type falls through to return null, and getZIMMessageListFromJson
            // adds that null to the list unchanged.
            default: {
                break;
            }
        }

        return null;
    }

    /**
     * Converts every element in array order. A non-object element makes getJSONObject throw
     * JSONException, which aborts the whole list.
     */
    private static ArrayList<ZIMMessage> getZIMMessageListFromJson(JSONArray messageArray) throws JSONException {
        ArrayList<ZIMMessage> messageList = new ArrayList<>();

        for (int index = 0; index < messageArray.length(); ++index) {
            JSONObject message = messageArray.getJSONObject(index);
            messageList.add(ZIMBridge.getZIMMessageFromJson(message));
        }
        return messageList;
    }

    /**
     * Both fields are required. getString throws JSONException when either is absent, so partial
     * user records are never produced.
     */
    private static ZIMUserInfo getZIMUserInfoFromJson(JSONObject json) throws JSONException {
        ZIMUserInfo userInfo = new ZIMUserInfo();
        userInfo.userID = json.getString("userID");
        userInfo.userName = json.getString("userName");
        return userInfo;
    }

    /**
     * Same element-by-element conversion as the message list, preserving order and failing as a
     * whole on the first bad entry.
     */
    private static ArrayList<ZIMUserInfo> getZIMUserInfoListFromJson(JSONArray userArray) throws JSONException {
        ArrayList<ZIMUserInfo> userInfoList = new ArrayList<>();

        for (int index = 0; index < userArray.length(); ++index) {
            JSONObject user = userArray.getJSONObject(index);
            userInfoList.add(ZIMBridge.getZIMUserInfoFromJson(user));
        }
        return userInfoList;
    }

    /**
     * The native declarations below are implemented outside Java and reached through JNI. No
     * Java-side argument checks run before any of them.
     */
    public static native long create(long zegoApiCore, Context applicationContext);

    public static native void destroy(long zimHandle);

    public static native int login(long zimHandle, String userID, String userName, String token);

    public static native void logout(long zimHandle);

    public static native int renewToken(long zimHandle, String token);

    /**
     * Message content goes down as raw bytes, with type, priority and opId as plain ints. The int
     * result comes straight from the native side.
     */
    public static native int sendPeerMessage(long zimHandle, byte[] message, int messageType, String toUserID, int priority, int opId);

    public static native int sendRoomMessage(long zimHandle, byte[] message, int messageType, String toRoomID, int priority, int opId);

    /**
     * Unlike the send calls, the history queries take no opId argument. They take a timestamp, a
     * count and a direction flag instead.
     */
    public static native int queryPeerMessage(long zimHandle, String userID, long ts, int count, boolean isForward);

    public static native int queryRoomMessage(long zimHandle, String roomID, long ts, int count, boolean isForward);

    /**
     * Room creation passes the initial attributes as a HashMap together with an opId and the room
     * name.
     */
    public static native int createRoom(long zimHandle, String roomID, HashMap<String, String> roomAttributes, int opId, String roomName);

    /**
     * Join, leave and most room-level calls below take a single string key besides the handle,
     * passed through unchanged.
     */
    public static native int joinRoom(long zimHandle, String orderKey);

    public static native int leaveRoom(long zimHandle, String roomID);

    public static native int queryRoomMember(long zimHandle, String orderKey, int count, String nextFlag);

    public static native int queryRoomOnlineMemberCount(long zimHandle, String orderKey);

    /**
     * Attribute writes take the map plus three boolean flags and an opId. Deletion takes only a
     * list of keys and a force flag.
     */
    public static native int setRoomAttributes(long zimHandle, HashMap<String, String> roomAttributes, int opId, boolean isForce, boolean isUpdateOwner, boolean isDeleteAfterOwnerLeft, String orderKey);

    public static native int deleteRoomAttributes(long zimHandle, List<String> attributeKeys, boolean isForce, String orderKey);

    /**
     * The batch begin and end calls are separate natives that take the same kind of orderKey
     * string. Begin also carries the owner and broadcast flags.
     */
    public static native int beginRoomAttributesBatchOperation(long zimHandle, String orderKey, boolean isUpdateOwner, boolean isDeleteAfterOwnerLeft, boolean isBroadcast);

    public static native int endRoomAttributesBatchOperation(long zimHandle, String orderKey);

    /**
     * The all-attributes query, like the member calls, takes only the handle and the key string.
     */
    public static native int queryRoomAllAttributes(long zimHandle, String orderKey);

    /**
     * The cache and log configuration calls are static and take no handle, so they are not tied to
     * any created instance.
     */
    public static native void setCacheConfig(String cacheDirectory);

    /**
     * Returns the version string straight from the native side.
     */
    public static native String getVersion();

    public static native void setLogConfig(String cacheDirectory, long logSize);

    /**
     * Returns an int immediately from the native side. The upload outcome is not part of this
     * return value.
     */
    public static native int uploadLog(long zimHandle);
}
